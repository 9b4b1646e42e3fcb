package com.selrorix.ui.curl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page of the curl: a textured grid over its rect that updateCurlPosition wraps around a
 * cylinder of the given radius, lying along the curl line. The part short of half a turn shows the
 * front texture and colour of its TextureCache (side 1), the part rolled over is tinted with colour
 * side 2 and shows the follow texture (side 4) in state 1, the front one otherwise.
 */
public class CurlPage {

	private static final int COLS = 12;
	private static final int ROWS = 18;
	private static final int MAX_VERTS = COLS * ROWS * 6;

	private TextureCache texture = new TextureCache();
	private RectF rect = new RectF(-1f, 1f, 1f, -1f);
	private RectF texRect = new RectF(0f, 0f, 1f, 1f);
	private boolean reversed;
	private boolean visible;
	private boolean dirty;
	private int state;
	private int[] textureIds;

	// Last curl; mode 0 lies flat.
	private PointF curlPos = new PointF();
	private PointF curlDir = new PointF();
	private double radius;
	private int mode;

	private FloatBuffer frontVerts = buffer(MAX_VERTS * 2);
	private FloatBuffer frontCoords = buffer(MAX_VERTS * 2);
	private FloatBuffer backVerts = buffer(MAX_VERTS * 2);
	private FloatBuffer backCoords = buffer(MAX_VERTS * 2);
	private int frontCount;
	private int backCount;

	public CurlPage() {
		invalidate();
	}

	private static FloatBuffer buffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public final TextureCache getTexture() {
		return texture;
	}

	public final synchronized void setRect(RectF rect) {
		if (rect != null) {
			this.rect.set(rect);
			build();
		}
	}

	public final synchronized void setReversed(boolean reversed) {
		this.reversed = reversed;
		build();
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * A dirty page rebuilds its grid on the next draw.
	 */
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * Lays the page flat.
	 */
	public final synchronized void invalidate() {
		mode = 0;
		build();
	}

	/**
	 * Rebuilds the grid for the last curl, e.g. after its colours changed.
	 */
	public final synchronized void refresh() {
		build();
	}

	public final synchronized void updateCurlPosition(PointF pos, PointF dir, double radius, int mode) {
		curlPos.set(pos);
		curlDir.set(dir);
		this.radius = Math.max(radius, 0.0001);
		this.mode = mode;
		build();
	}

	/**
	 * Forgets the GL textures (their context is gone) so the next draw loads them again.
	 */
	public final synchronized void recycle() {
		textureIds = null;
		texture.recycleFrontBitmap();
		texture.recycleFollowBitmap();
	}

	private void build() {
		frontVerts.clear();
		frontCoords.clear();
		backVerts.clear();
		backCoords.clear();
		frontCount = 0;
		backCount = 0;
		float[] xy = new float[2];
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				float fx0 = (float) c / COLS, fx1 = (float) (c + 1) / COLS;
				float fy0 = (float) r / ROWS, fy1 = (float) (r + 1) / ROWS;
				// A cell is on the rolled-over side when its centre is past a quarter turn.
				boolean back = angle(rect.left + rect.width() * (fx0 + fx1) / 2,
						rect.top + rect.height() * (fy0 + fy1) / 2) > Math.PI / 2;
				FloatBuffer verts = back ? backVerts : frontVerts;
				FloatBuffer coords = back ? backCoords : frontCoords;
				float[][] corners = { { fx0, fy0 }, { fx0, fy1 }, { fx1, fy0 }, { fx1, fy0 }, { fx0, fy1 },
						{ fx1, fy1 } };
				for (float[] f : corners) {
					curl(rect.left + rect.width() * f[0], rect.top + rect.height() * f[1], xy);
					verts.put(xy);
					float u = reversed ? 1f - f[0] : f[0];
					coords.put(texRect.left + texRect.width() * u).put(texRect.top + texRect.height() * f[1]);
				}
				if (back) {
					backCount += 6;
				} else {
					frontCount += 6;
				}
			}
		}
		frontVerts.position(0);
		frontCoords.position(0);
		backVerts.position(0);
		backCoords.position(0);
		dirty = false;
	}

	/**
	 * How far round the cylinder a point of the flat page goes: 0 before the curl line, pi once it
	 * has rolled over.
	 */
	private double angle(float x, float y) {
		if (mode == 0) {
			return 0;
		}
		double s = -((x - curlPos.x) * curlDir.x + (y - curlPos.y) * curlDir.y);
		return s <= 0 ? 0 : Math.min(s / radius, Math.PI);
	}

	private void curl(float x, float y, float[] out) {
		out[0] = x;
		out[1] = y;
		if (mode == 0) {
			return;
		}
		// s is the distance past the curl line, away from the curl direction.
		double s = -((x - curlPos.x) * curlDir.x + (y - curlPos.y) * curlDir.y);
		if (s <= 0) {
			return;
		}
		double along;
		if (s < Math.PI * radius) {
			along = radius * Math.sin(s / radius);
		} else {
			along = -(s - Math.PI * radius);
		}
		// Move the point onto the curl line, then back along the cylinder.
		out[0] = (float) (x + curlDir.x * (s - along));
		out[1] = (float) (y + curlDir.y * (s - along));
	}

	private void loadTextures(GL10 gl) {
		boolean all = textureIds == null;
		if (all) {
			textureIds = new int[2];
			gl.glGenTextures(2, textureIds, 0);
		}
		if (all || texture.isFrontDirty()) {
			upload(gl, textureIds[0], texture.getTexture(texRect, 1));
		}
		if (all || texture.isFollowDirty()) {
			upload(gl, textureIds[1], texture.getTexture(texRect, 4));
		}
	}

	private static void upload(GL10 gl, int id, Bitmap bitmap) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		if (bitmap != null && !bitmap.isRecycled()) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		}
	}

	public final synchronized void draw(GL10 gl) {
		if (!visible) {
			return;
		}
		loadTextures(gl);
		if (dirty) {
			build();
		}
		int frontId = textureIds[0];
		// Once its flip has started (state 1) the back shows the follow texture, else its own.
		int backId = state == 1 ? textureIds[1] : textureIds[0];
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		drawPart(gl, frontId, texture.getPageIndex(1), frontVerts, frontCoords, frontCount);
		drawPart(gl, backId, texture.getPageIndex(2), backVerts, backCoords, backCount);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
	}

	private static void drawPart(GL10 gl, int textureId, int color, FloatBuffer verts, FloatBuffer coords,
			int count) {
		if (count == 0) {
			return;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
				Color.alpha(color) / 255f);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verts);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coords);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
	}
}
