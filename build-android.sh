#!/bin/bash
# Android steps of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the aars' classes, builds R and resources.ap_ with Debian's aapt, and tells Robolectric
# where the app's resources and manifest are.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res

unpack() { # aar, classes folder
    unzip -qo "$1" classes.jar -d "$T/aar-tmp" 2>/dev/null && unzip -qo "$T/aar-tmp/classes.jar" -d "$2"
    rm -rf "$T/aar-tmp"
}

RES=() PACKAGES=com.amap.api.navi
for aar in $T/aars/*.aar; do
    unpack "$aar" $T/classes
    name=$(basename "$aar" .aar)
    if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
        rm -rf "$T/aar-res/$name" && unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$T/aar-res/$name"
        RES+=(-S "$T/aar-res/$name/res")
        PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-res/$name/AndroidManifest.xml" | head -1)"
    fi
done
for aar in $T/test-aars/*.aar; do
    [ -e "$aar" ] && unpack "$aar" $T/test-classes
done

aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ \
    --auto-add-overlay --extra-packages "$PACKAGES"

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dalnezo.online
EOF
