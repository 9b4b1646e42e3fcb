/*
 * Tracks the geometry of a page-curl drag inside a page rectangle: the current drag point, an
 * origin point, and a derived curl point and unit direction. Callers set the drag position and
 * origin, then call advanceAlongArc or advanceHorizontal to fill the curl point and vector, then
 * normalizeDirection to clamp and normalize that vector before reading getCurlPoint and
 * getDirection. The edge tests share edgeMargin, which is 10% of the bounds' right coordinate, and
 * bottomThreshold, which updateMargins sets. The chosen damping factor scales computeResistance.
 * The getters hand out the internal mutable PointF and RectF objects, so a caller's edits change
 * this state directly.
 */
package com.selrorix.ui.curl;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The bounds rectangle is kept by reference, so any change the caller makes to it is seen here.
 */
public final class CurlState {
    private float edgeMargin;
    private float dampingFactor;
    private float bottomThreshold;
    private PointF dragPosition;
    private PointF curlPoint;
    private PointF pageOrigin;
    private PointF curlVector;
    private RectF pageBounds;

    /**
     * dampingFactor and bottomThreshold stay 0 until setDampingSoft or setDampingHard and
     * updateMargins are called.
     */
    public CurlState(RectF bounds) {
        this.dragPosition = new PointF();
        this.curlPoint = new PointF();
        this.curlVector = new PointF();
        this.pageOrigin = new PointF();
        this.pageBounds = bounds;
        this.edgeMargin = (bounds.right * 0.1F);
    }

    /**
     * Rereads bounds.right so a resized page gets a new margin; for example, right=1000 gives
     * edgeMargin 100 and bottomThreshold 300 when enabled, otherwise 200.
     */
    public final void updateMargins(boolean enabled) {
        this.edgeMargin = (this.pageBounds.right * 0.1F);
        if (enabled) {
            this.bottomThreshold = (3.0F * this.edgeMargin);
            return;
        }
        this.bottomThreshold = (2.0F * this.edgeMargin);
    }

    public final float getX() {
        return this.dragPosition.x;
    }

    public final float getY() {
        return this.dragPosition.y;
    }

    public final void setX(float x) {
        this.dragPosition.x = x;
    }

    public final void setY(float y) {
        this.dragPosition.y = y;
    }

    public final PointF getPosition() {
        return this.dragPosition;
    }

    /**
     * Copies the coordinates, so later changes to pt do not move the origin.
     */
    public final void setOrigin(PointF pt) {
        this.pageOrigin.x = pt.x;
        this.pageOrigin.y = pt.y;
    }

    public final PointF getOrigin() {
        return this.pageOrigin;
    }

    public final void setDampingSoft() {
        this.dampingFactor = 0.8F;
    }

    /**
     * Puts the drag point at the page's top-right corner.
     */
    public final void resetToCorner() {
        this.setX(this.pageBounds.right);
        this.setY(this.pageBounds.top);
    }

    public final void setDampingHard() {
        this.dampingFactor = 0.87F;
    }

    public final RectF getBounds() {
        return this.pageBounds;
    }

    public final boolean isNearLeftEdge() {
        // With left=0 this holds only for x <= 0.
        return (double) this.dragPosition.x <= 0.95D * (double) this.pageBounds.left;
    }

    public final boolean isPastMidpoint() {
        // For example, with left 0 and right 1000 this is true for x > 500.
        return this.dragPosition.x > (this.pageBounds.left + this.pageBounds.right) / 2.0F;
    }

    public final boolean isBeyondLeftMargin(PointF pt) {
        return pt.x > this.pageBounds.left + this.edgeMargin;
    }

    public final boolean isOutsideBounds(PointF point) {
        // The result is false only when x lies strictly between left+edgeMargin and
        // right-edgeMargin and at least one of the remaining comparisons holds; every other point
        // counts as outside.
        if (point.x < this.pageBounds.right - this.edgeMargin
                && (point.x > this.pageBounds.left + this.edgeMargin && (point.x <= 0.0F || (point.y <= this.pageBounds.top - this.bottomThreshold || point.x < this.pageBounds.bottom - this.bottomThreshold)))) {
            return false;
        }
        return true;
    }

    public final void constrainPosition(PointF cursorPoint) {
        // For example, left 0 and edgeMargin 100 caps x at 145; y is always taken from the cursor.
        float limit = this.pageBounds.left + this.edgeMargin * 1.45F;
        if (this.dragPosition.x >= limit) {
            this.dragPosition.x = limit;
        }
        this.dragPosition.y = cursorPoint.y;
    }

    public final boolean isNearPoint(PointF pt) {
        // Uses the larger per-axis distance; with edgeMargin 100, both the x and y differences
        // must be under 50.
        return (double) Math.max(Math.abs(this.dragPosition.x - pt.x), Math.abs(this.dragPosition.y - pt.y)) < (double) this.edgeMargin / 2.0D;
    }

    /**
     * Takes the vector from the origin to the drag point and its length, treats pi*radius as the
     * half-circumference the curl occupies, and returns the effective radius.
     */
    public final double advanceAlongArc(double radius) {
        this.curlPoint.set(this.dragPosition);
        this.curlVector.x = (this.curlPoint.x - this.pageOrigin.x);
        this.curlVector.y = (this.curlPoint.y - this.pageOrigin.y);
        float length = (float) Math.sqrt(this.curlVector.x * this.curlVector.x + this.curlVector.y * this.curlVector.y);
        float width = this.pageBounds.width();
        double arcLength = 3.141592653589793D * radius;
        double distance = radius;
        // Shrink the curl radius when the drag is too long for the page
        if (length > 2.0F * width - arcLength) {
            // For example, width 1000 and radius 100 give an arc of about 314; a length of 1800
            // exceeds 1686, so the arc becomes 200 and the radius about 63.7.
            arcLength = Math.max(2.0F * width - length, 0.0F);
            distance = arcLength / 3.141592653589793D;
        }
        if (length >= arcLength) {
            // When the drag covers the whole arc, only y moves: it goes back toward the origin by
            // half the excess length along the vector. The returned radius is clamped to between 0
            // and x-left.
            double clamped = Math.max(Math.min(this.curlPoint.x - this.pageBounds.left, distance), 0.0D);
            this.curlPoint.y = ((float) ((double) this.curlPoint.y - ((double) length - arcLength) / 2.0D * (double) this.curlVector.y / (double) length));
            distance = clamped;
        } else {
            // When the drag is shorter than the arc, the curl point is pushed forward along the
            // vector by radius*sin(pi*sqrt(length/arc)), which is 0 at both ends of the arc.
            double offset = distance * Math.sin(Math.sqrt((double) length / arcLength) * 3.141592653589793D);
            this.curlPoint.x = ((float) ((double) this.curlPoint.x + (double) this.curlVector.x * offset / (double) length));
            this.curlPoint.y = ((float) ((double) this.curlPoint.y + (double) this.curlVector.y * offset / (double) length));
        }
        return distance;
    }

    public final double advanceHorizontal(double distance) {
        this.curlPoint.set(this.dragPosition);
        // For example, with left 0, right 1000, x 900 and distance 150, the distance stays 150,
        // the point shifts by min(100,150)=100 to x 800, and 150 is returned.
        distance = Math.max(Math.min(this.curlPoint.x - this.pageBounds.left, distance), 0.0D);
        this.curlPoint.x = ((float) ((double) this.curlPoint.x - Math.min(this.pageBounds.right - this.curlPoint.x, distance)));
        // The vector is built after the shift, so it uses the moved x.
        this.curlVector.x = (this.curlPoint.x + this.pageOrigin.x);
        this.curlVector.y = (this.curlPoint.y - this.pageOrigin.y);
        return distance;
    }

    /**
     * Returns true when the curl has reached the right edge or the vector has zero length.
     * Otherwise it returns false and leaves a unit vector; for example, (3,4) becomes (0.6,0.8).
     */
    public final boolean normalizeDirection(boolean flag) {
        if (!flag) {
            if (this.curlPoint.x >= this.pageBounds.right) {
                return true;
            }
            if (this.curlPoint.x < this.pageBounds.left) {
                this.curlPoint.x = this.pageBounds.left;
            }
            if (this.curlVector.y != 0.0F) {
                // Where the curl line meets the left edge
                float edgeY = (this.curlPoint.x - this.pageBounds.left) * this.curlVector.x / this.curlVector.y + this.curlPoint.y;
                if (this.curlVector.y < 0.0F && edgeY < this.pageBounds.top) {
                    // If the curl line would leave through the top, the vector turns perpendicular
                    // to the segment from the top-left corner to the curl point.
                    this.curlVector.x = (this.curlPoint.y - this.pageBounds.top);
                    this.curlVector.y = (this.pageBounds.left - this.curlPoint.x);
                } else if (this.curlVector.y > 0.0F && edgeY > this.pageBounds.bottom) {
                    // The same applies at the bottom, using the bottom-left corner.
                    this.curlVector.x = (this.pageBounds.bottom - this.curlPoint.y);
                    this.curlVector.y = (this.curlPoint.x - this.pageBounds.left);
                }
            }
        }
        double length = Math.sqrt(this.curlVector.x * this.curlVector.x + this.curlVector.y * this.curlVector.y);
        if (length != 0.0D) {
            this.curlVector.x = ((float) ((double) this.curlVector.x / length));
            this.curlVector.y = ((float) ((double) this.curlVector.y / length));
            return false;
        }
        return true;
    }

    /**
     * The result is max(1-damping,0)*factor*0.5*width/3. For example, soft damping (0.2), width
     * 900 and factor 1 give 30. Hard damping (0.13) yields less, and unset damping (0) uses the
     * full multiplier of 1.
     */
    public final double computeResistance(boolean flag) {
        double scale = this.pageBounds.width() / 3.0F;
        double factor;
        if (flag) {
            float x = this.dragPosition.x;
            float threshold = this.pageBounds.right * 0.75F;
            // Past 75% of right, the factor drops by 1.8 for every 0.1 beyond the threshold. At or
            // below it the factor is 1, which then becomes 0.9.
            if (x > threshold) {
                factor = 1.0D / Math.pow(1.8D, (x - threshold) / 0.1D);
            } else {
                factor = 1.0D;
            }
            factor *= 0.9D;
        } else {
            double dy = Math.abs(this.dragPosition.y - this.pageOrigin.y);
            double dx = Math.abs(this.dragPosition.x - this.pageOrigin.x);
            float right = this.pageBounds.right;
            // When the origin lies in the right half, the factor grows with the drag's combined x
            // and y distance from the origin and is capped at 5^(0.5*right). When the origin is
            // far above or below, a separate piecewise curve applies.
            if (this.pageOrigin.x > 0.5D * right) {
                if (!(this.pageOrigin.y > 0.8D * right) && !(this.pageOrigin.y < -0.8D * right)) {
                    double distance = Math.abs(dy) + dx;
                    if (distance < 0.5D * right) {
                        factor = Math.pow(5.0D, distance);
                    } else {
                        factor = Math.pow(5.0D, 0.5D * right);
                    }
                } else {
                    double distance;
                    if (Math.abs(this.dragPosition.y) > Math.abs(this.pageOrigin.y)) {
                        double adjusted = dy * dy / dx + 0.3D;
                        if (dx + adjusted > 1.0D) {
                            distance = 1.0D;
                        } else {
                            distance = adjusted + dx;
                        }
                    } else {
                        distance = dy + dx;
                    }
                    if (distance <= 0.5D * right) {
                        factor = 1.0D / Math.pow(25.0D, 0.5D * right - distance);
                    } else if (distance < 1.0F * right) {
                        factor = Math.pow(5.0D, distance - 0.5D * right);
                    } else {
                        factor = Math.pow(5.0D, 0.5D * right);
                    }
                }
            } else {
                if (dx < 0.5D * right) {
                    factor = Math.pow(5.0D, right - dx);
                } else {
                    factor = Math.pow(5.0D, 0.5D * right);
                }
            }
        }
        return Math.max(1.0F - this.dampingFactor, 0.0F) * factor * 0.5D * scale;
    }

    /**
     * Meaningful only after advanceAlongArc or advanceHorizontal, and normalized only after
     * normalizeDirection returns false.
     */
    public final PointF getDirection() {
        return this.curlVector;
    }

    public final PointF getCurlPoint() {
        return this.curlPoint;
    }
}
