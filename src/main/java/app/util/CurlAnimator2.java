/*
 * Plays a fixed five-step curl sequence on a CurlState, passing each step's duration and its curl
 * and start points to a CurlAnimator listener. start() marks the animator running and draws step
 * 0, which first resets the curl to its corner; each later step needs a further runStep() call.
 * Steps alternate between slightly inward and slightly outward positions. setReverse(true)
 * switches every step to the second pair of tables.
 */
package app.util;

import android.graphics.PointF;

import com.selrorix.ui.curl.CurlState;

public final class CurlAnimator2
{
	private CurlAnimator listener;
    private CurlState curlView;

    /**
     * Per-step durations and edge ratios, indexed by step; the reverse arrays replace both when
     * reverse is set.
     */
    private int[] sizes = new int[]{300, 260, 220, 200, 0};
    private float[] ratios = new float[]{0.845f, 0.87f, 0.85f, 0.858f, 0.858f};
    private boolean reverse = false;
    private int[] reverseSizes = new int[]{400, 300, 220, 200, 180};
    private float[] reverseRatios = new float[]{0.775f, 0.81f, 0.78f, 0.788f, 0.785f};

    /**
     * -1 means idle; 0 to 4 is the next step runStep() will draw.
     */
    private int step = -1;
    /**
     * Set by start() and cleared only by finish(); it is separate from step, so isRunning() can
     * stay true after the sequence ends.
     */
    private boolean running = false;

	public CurlAnimator2(CurlState curlView, CurlAnimator listener)
    {
        this.curlView = curlView;
        this.listener = listener;
    }

    public final void start()
    {
        running = true;
        step = 0;
        runStep();
    }

    public final void setReverse(boolean reverse)
    {
        this.reverse = reverse;
    }

    public final boolean isRunning()
    {
        return running;
    }
    
    public final boolean isReverse()
    {
        return reverse;
    }

    /**
     * Worked example, forward tables at step 0 with bounds right 1080 and top 0: edge =
     * 0.845·1080·1.08 − 1080 ≈ −94.4, which is not above top, so it is kept; start x = 0.88·912.6
     * ≈ 803.1, the duration is 300 and the last argument is 2.
     */
    private void drawStep()
    {
        int[] mySizes = sizes;
        float[] myRatios = ratios;

        if(reverse)
        {
            mySizes = reverseSizes;
            myRatios = reverseRatios;
        }

        listener.setDuration(mySizes[step]);
        PointF curlPos;
        // Even steps pull the curl point to 99.8% of its current position and odd steps push it to
        // 100.2%.
        if(step % 2 == 0)
        {
            curlPos = new PointF(0.998f * curlView.getX(), 0.998f * curlView.getY());
        }
        else
        {
            curlPos = new PointF(1.002f * curlView.getX(), 1.002f * curlView.getY());
        }
        float pageRight = curlView.getBounds().right;
        float pageTop = curlView.getBounds().top;
        float pageEdge = myRatios[step] * pageRight * 1.08f + (pageTop - pageRight);
        // Clamps the edge so it never goes above the page's top bound.
        if(pageEdge > pageTop)
        {
            pageEdge = pageTop;
        }
        PointF start = new PointF(0.88f * (myRatios[step] * pageRight), pageEdge);
        listener.start(curlPos, start, (step % 2 == 0) ? 2 : 1);
        step++;
    }

    /**
     * Step 4 draws and then sets step to -1, so isActive() turns false and further calls do
     * nothing until start().
     */
    public final void runStep()
    {
        switch(step)
        {
            case 0:
                curlView.resetToCorner();
                curlView.setOrigin(curlView.getPosition());
                curlView.setDampingHard();

                drawStep();
                break;

            case 1:
            case 2:
            case 3:
                drawStep();
                break;

            case 4:
                drawStep();
                step = -1;
                break;
        }
    }

    public final void reset()
    {
        step =  -1;
    }

    public final boolean isActive()
    {
        return step != -1;
    }
    
    /**
     * Restores the listener's duration and clears running; step is left as it is.
     */
    public final void finish()
    {
    	listener.resetDuration();
        running = false;
    }
}
