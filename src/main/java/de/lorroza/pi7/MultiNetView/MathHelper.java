/*
 * Precomputes sine and cosine for each whole degree 0–359, so placement looks up angles by
 * truncated integer index.
 */
package de.lorroza.pi7.MultiNetView;

class MathHelper
{
    double[] cos_tab = new double[360];
    double[] sin_tab = new double[360];

    public MathHelper()
    {
        // precalculate sin/cos-tables for every whole degree
        for (int r=0; r<360; r++) {
            double rad = 2 * Math.PI * r / 360;
            cos_tab[r] = Math.cos(rad);
            sin_tab[r] = Math.sin(rad);
        }
    }
}
