/*
 * Holds a square from -1 to 1 in x and y as two indexed triangles in direct, native-order buffers,
 * with an RGBA color kept in the 0–1 range and an alpha animation that replaces any unfinished
 * one.
 */
package com.amap.api.navi.observer;

import com.autonavi.amap.mapcore.animation.GLAlphaAnimation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class ColorQuad{
	/**
	 * Four corners of x, y, z each, all at z = 1: (-1,-1), (1,-1), (-1,1), (1,1).
	 */
	float vertices[] = new float[12];

	public FloatBuffer vertexBuffer;
	public ShortBuffer indexBuffer;
	private float red = 0.0f;
	private float green = 0.0f;
	private float blue = 0.0f;
	private float alpha = 0.7f;

	/**
	 * Triangles 0-1-3 and 0-3-2 share the diagonal from corner 0 to corner 3.
	 */
	short[] indices = new short[] {0, 1, 3, 0, 3, 2};
	private GLAlphaAnimation animation;

	public ColorQuad(){
		vertices[0] =-1;	vertices[1]
				= -1; vertices[2] = 1;
		vertices[3] = 1;	vertices[4] = -1;
		vertices[5] = 1;	vertices[6] = -1;
		vertices[7] = 1;	vertices[8] = 1;
		vertices[9] = 1;	vertices[10] =
				1;	vertices[11] = 1;

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

	}
	
	public void setColor(int r, int g, int b, int a){
		// Divides by 255, e.g. 128 becomes about 0.502.
		this.red = r / 255f;
		this.green = g / 255f;
		this.blue = b / 255f;
		this.alpha = a / 255f;
	}
	
	public void startAnimation(GLAlphaAnimation animation) {
		if(this.animation != null && !this.animation.hasEnded()) {
			this.animation.cancel();
		}
		this.animation = animation;
		animation.start();
	}

}
