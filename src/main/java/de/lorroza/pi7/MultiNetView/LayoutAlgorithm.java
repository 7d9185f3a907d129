/*
 * Lays out a graph of Node and Link objects in place by writing each node's pos. run first builds
 * adjacency arrays from the links. It then seeds positions by ranking nodes by hop count from the
 * highest-degree node and fanning each node's neighbours out around it. After that it repeats
 * force-directed steps: each step visits the nodes in shuffled order, sums random, gravity,
 * repulsive and attractive forces, and moves the node by its own temperature. That temperature
 * cools or heats with how the node's force direction changes. Layout stops on a step limit or a
 * low average temperature, then recentres the bounding box on the origin.
 */
package de.lorroza.pi7.MultiNetView;

import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

public class LayoutAlgorithm implements Runnable
{
    /**
     * Pool of node indices for urandom_node; run fills slots 0..nnodes-1 with their own index, and
     * each pick in a step is swapped to the tail so it is not picked again in that step.
     */
    int [] sel_tab;

    /**
     * Loop flag checked by run after each step and cleared there when either stop condition holds.
     */
    boolean do_layout;
    private boolean laidOut = false;

    long cur_step;          /* steps of the algorithm */
    long stp_step;          /* number of steps required */
    long cur_iteration;     /* current iteration within a step */

    int ELEN = 13;	        /* standard length of edges */
    /**
     * Scales both forces so they balance at distance ELEN: repulsion has magnitude ELENSQR/dist
     * and attraction dist²/(ELENSQR·mass), so for mass 1 both are 13 at dist 13.
     */
    int ELENSQR = ELEN * ELEN;
    double spd_epsilon = 0.09; /* epsilon of angle for use of speedups */
    double tmp_oscillation = -0.75;  /* cooling on direction change */
    double tmp_rotation = -0.30;  /* cooling on direction change */
    double tmp_increase = -0.070;  /* cooling on every iteration */
    double tmp_speedup = 0.75;  /* heating on unchanged direction */
    double max_temp;         /* maximum temperature */
    double avg_temp;         /* total temperature of the graph */
    double stp_temp;         /* temperature to stop execution */

    // amplitude of random impulse
    int rnd_range = 5;
    double rnd_gamma = 0.070;  /* proportion of the random impulse */
    double grv_gamma = 1.000;  /* gravity */

    // threshold angle of force vector change
    double alpha_o = 0.728;
    /**
     * Thresholds for |cos| of the angle between a node's previous and new force: alpha_o_cos is
     * about 0.93, so nearly parallel or reversed forces count as oscillation; alpha_r_cos equals
     * sin(alpha_r/2), about 0.31, so nearly perpendicular forces count as rotation.
     */
    double alpha_o_cos = Math.cos (alpha_o/2);
    double alpha_r = 0.628;
    double alpha_r_sin = Math.sin (Math.PI/2+alpha_r/2);
    double alpha_r_cos = Math.abs (Math.cos (Math.PI/2+alpha_r/2));

    double center_x;
    double center_y;
    int maxdegree;
    /**
     * Distance of a neighbour from the node that places it during initial placement: 3 × ELEN =
     * 39.
     */
    double range = ELEN * 3;

    Node cnode;

    Vector nodes;
    Vector links;
    int nnodes, nlinks;
    MathHelper mh;

    /**
     * Stores the given vectors themselves, so layout writes into the callers' Node objects; the
     * counts are fixed here.
     */
    public LayoutAlgorithm ( Vector nd, Vector ed )
    {
        nodes = nd;
        links = ed;
        nnodes = nd.size();
        nlinks = ed.size();
        mh = new MathHelper();
        sel_tab = new int[nodes.size() + 1];
        do_layout = true;
    }

    /**
     * Recomputes the barycentre and mean temperature once per step; node_force reads the centre
     * for gravity and run reads avg_temp to decide whether to stop.
     */
    private void init_step()
    {
        avg_temp = 0;
        center_x = center_y = 0;
        Node node;
        for (Enumeration e1 = nodes.elements(); e1.hasMoreElements();)
        {
            node = (Node) e1.nextElement();
            center_x += node.pos.x;
            center_y += node.pos.y;
            avg_temp += node.temp;
        }
        avg_temp /= nnodes;
        center_x /= nnodes;
        center_y /= nnodes;
    }

    private void step()
    {
        init_step();
        int vidx;
        // cur_iteration restarts at 0, so urandom_node's range starts at nnodes and node_displace
        // skips the temperature change for the first node of the step.
        cur_step++; cur_iteration = 0;
        for (int i = 0; i < nnodes; i ++)
        {
            vidx = urandom_node();
            node_displace((Node )nodes.get(vidx), node_force(vidx));
            cur_iteration ++;
        }
    }
    private int urandom_node()
    {
        // The double remainder of a value below 32767 by range lies in [0, range), so v is
        // 1..range; the chosen entry is swapped to slot range, which the next call's range, one
        // smaller, leaves out.
        int range = (int)(nnodes-cur_iteration);
        int v = (int )(1+(Math.random()*32767.0) % range);
        int u = sel_tab[v];
        sel_tab[v] = sel_tab[range];
        sel_tab[range] = u;
        ((Node )nodes.get(u)).select ++;
        return u;
    }
    /**
     * Mass weakens attraction in node_force; degree 6 gives mass 3.
     */
    private double node_mass(Node v) { return 1+v.degree/3; }
    /**
     * Yields 0 instead of infinity or NaN on a zero divisor, so coincident nodes, zero-length
     * links and zero force components add nothing.
     */
    public static double divide(double d1, double d2){ return (d2==0)?0:d1/d2; }
    /**
     * Cosine of the angle between p and q: after normalising, vsqr and wsqr are 1 up to rounding,
     * so rcos is the dot product; a zero vector makes it NaN, every comparison in node_displace
     * then fails and only tmp_increase applies.
     */
    private double force_angle ( double px, double py, double qx, double qy)
    {
        double wlen = Math.sqrt (qx*qx+qy*qy);		double wx = qx/wlen, wy = qy/wlen;
        double vlen = Math.sqrt (px*px+py*py);		double vx = px/vlen, vy = py/vlen;
        double skal = vx*wx+vy*wy;			double vsqr = vx*vx+vy*vy;
        double wsqr = wx*wx+wy*wy;			double rcos = skal/Math.sqrt(vsqr*wsqr);
        return rcos;
    }
    private void node_displace (Node v, Point2D.Double frc)
    {
        // divide(f, |f|) is the sign of each component (+1, -1 or 0), so the node moves exactly
        // temp units per axis toward its force, whatever the force's size.
        v.pos.x += v.temp*divide(frc.x,Math.abs(frc.x));
        v.pos.y += v.temp*divide(frc.y,Math.abs(frc.y));
        // Deltas add up: same direction (cos 1) gives -0.75+0.75-0.07 = -0.07, a reversal (cos -1)
        // gives -0.82, a right angle -0.37; the result is then clamped to [0, max_temp].
        if (cur_iteration > 0)
        {
            /* change of direction */
            double cos_ang = force_angle (v.ofrc.x, v.ofrc.y, frc.x, frc.y);
            double delta_temp = 0;
            if (Math.abs (cos_ang) >= alpha_o_cos) delta_temp += tmp_oscillation;
            if (Math.abs (cos_ang) <= alpha_r_cos) delta_temp += tmp_rotation;
            if (Math.abs (cos_ang-1) < spd_epsilon) delta_temp += tmp_speedup;
            delta_temp += tmp_increase;
            v.temp += delta_temp;
            v.temp = Math.max(v.temp, 0);
            v.temp = Math.min(v.temp, max_temp);
        }
        // Kept for the comparison the next time this node moves.
        v.ofrc.x = frc.x; v.ofrc.y = frc.y;
    }

    private Point2D.Double node_force (int vidx)
    {
        Node v = (Node) nodes.get(vidx);
        double vx = v.pos.x, vy = v.pos.y, mass = node_mass(v);
        double ax, ay, delta_x, delta_y, dist;
        double atty = 0, attx = 0, repy = 0, repx = 0;
        double grvy = 0, grvx = 0, rndy = 0, rndx = 0;
        // Random impulse only while the node is hot; rnd_range/2 is integer 2, so each component
        // lies in [-2, 3).
        if (v.temp >= 1) {
            rndx = Math.random()*rnd_range - (rnd_range/2);
            rndy = Math.random()*rnd_range - (rnd_range/2);
        }
        // Gravity uses the barycentre, not the node's position, so every node gets the same pull
        // scaled by its mass, drawing the whole graph back toward the origin.
        grvx =-1 * mass * grv_gamma * center_x;
        grvy =-1 * mass * grv_gamma * center_y;

// calculate the repulsive forces
        int i;
        for (i = 0; i < nnodes; i++) {
            if (vidx != i) {
                Node u = (Node )nodes.get (i);
                delta_x = vx - u.pos.x; delta_y = vy - u.pos.y;
                dist = v.pos.distance(u.pos);
                // Repulsion from every other node has magnitude ELENSQR/dist, e.g. 169/13 = 13 at
                // dist 13; coincident nodes add 0 through divide.
                repx += ELENSQR * divide(delta_x,(dist*dist));
                repy += ELENSQR * divide(delta_y,(dist*dist));
            }
        }
// calculate the attractive forces
        for (i=0; i<v.numlinks; i++) {
            Node u = (Node )nodes.get (v.adjnodes[i]);
            delta_x = vx - u.pos.x; delta_y = vy - u.pos.y; dist = v.pos.distance(u.pos);
            // Attraction toward each neighbour has magnitude dist²/(ELENSQR·mass), e.g. 26²/169 =
            // 4 at dist 26 for mass 1, so it grows with distance while repulsion falls.
            ax =-1 * delta_x * divide(dist,(ELENSQR * mass));
            ay =-1 * delta_y * divide(dist,(ELENSQR * mass));
            attx += ax; atty += ay;
        }
        Point2D.Double frc = new Point2D.Double();
        frc.x = rndx + grvx + repx + attx;
        frc.y = rndy + grvy + repy + atty;
        return frc;
    }

    /**
     * Returns the first node of highest degree (strict > keeps the earliest on ties, 0 if every
     * degree is 0), sets maxdegree, and resets each node's level, placement flag and temperature,
     * so max_temp must be set first, as run does.
     */
    public int center_node()
    {
        int i = 0;
        Node n;	maxdegree = 0;
        for (int j = 0; j < nnodes; j ++)
        {
            n = (Node )nodes.get(j);
            if (n.degree > maxdegree)
            {
                i = j;
                maxdegree = n.degree;
            }
            n.positioned = false; n.level = -1;
            n.temp = max_temp;
        }
        return i;
    }
    private void initial_placement ()
    {
        int i = center_node();
        Node center = (Node )nodes.get(i);
        center.pos.x = 0; center.pos.y = 0;
        center.positioned = true; center.level = 0;
        // Levels become hop distances from the centre; nodes not connected to it keep level -1 and
        // are not placed by the level loop below.
        assign_adjacent_nlevels (i);
        int maxlev = -1;
        for (int w = 0; w < nnodes; w ++)
            if (((Node )nodes.get(w)).level > maxlev)
                maxlev = ((Node )nodes.get(w)).level;
        int [] pnodes = new int[nnodes]; int pnodeptr = 0;
        for (int lev = 0; lev <= maxlev; lev++)
        {
/* find all nodes of level lev */
            pnodeptr = 0;
            for (int w = 0; w <nnodes; w++)
                if (((Node )nodes.get(w)).level == lev)
                {
                    pnodes[pnodeptr] = w;
                    pnodeptr ++;
                }
/* place all these nodes */
            for (int d = maxdegree; d > 0; d--)
            {
                for (int w = 0; w < pnodeptr; w++)
                    if (((Node )nodes.get(pnodes[w])).degree == d) {
                        place_adjacent_nodes (pnodes[w], 0, lev);
                    }
            }
        }
        shift_nodes();
    }

    /**
     * Bounding box is seeded from node 0 by the i == 0 tests; subtracting its centre maps, e.g., x
     * in [2, 10] to [-4, 4].
     */
    public void shift_nodes()
    {
/* shift the coordinates to the center of the bounding box */
        double minx = 0, miny = 0, maxx = 0, maxy = 0, px, py, sx, sy;
        for (int i=0; i < nnodes; i++) {
            Point2D.Double pos = ((Node) nodes.get(i)).pos;
            px = pos.x ; py = pos.y ;
            if (i == 0 || px < minx)  minx = px ;
            if (i == 0 || py < miny) miny = py ;
            if (i == 0 || px > maxx)  maxx = px ;
            if (i == 0 || py > maxy) maxy = py ;
        }
        sx = (maxx + minx) / 2;
        sy = (maxy + miny) / 2;
        for (int i=0; i < nnodes; i++) {
            ((Node )nodes.get(i)).pos.x = ((Node )nodes.get(i)).pos.x - sx;
            ((Node )nodes.get(i)).pos.y = ((Node )nodes.get(i)).pos.y - sy;
        }
    }

    /**
     * Depth-first relabelling that revisits a neighbour whenever a shorter route lowers its level,
     * so final levels are shortest hop counts; levels must start at -1, as center_node leaves
     * them.
     */
    private void assign_adjacent_nlevels (int i)
    {
        Node n1 = (Node )nodes.get(i);
        int nextlevel = n1.level+1;
        for(int k = 0; k < n1.degree; k++)
        {
            Node n2 = (Node )nodes.get(n1.adjnodes[k]);
            if (n2.level < 0)
            {
                n2.level = nextlevel;
                assign_adjacent_nlevels (n1.adjnodes[k]);
            }
            else if (n2.level > nextlevel) {
                n2.level = nextlevel;
                assign_adjacent_nlevels (n1.adjnodes[k]);
            }
        }
    }

    /**
     * Puts each unplaced neighbour k at distance range from n1 in direction degs[k], the evenly
     * spaced angles from run; the inner loop stops on its first pass because freepos is set true,
     * and the cdegree argument is overwritten before use.
     */
    private void place_adjacent_nodes (int i, float cdegree, int level)
    {
        Node n1 = (Node )nodes.get (i); Node n2 = null;
        int degptr = 0, k = -1;
        for(k = 0; k < n1.degree; k++)
        {
            int n2ptr = n1.adjnodes[k];
            n2 = (Node )nodes.get(n2ptr);
            boolean freepos; double ox = 0, oy = 0;
            if (!n2.positioned)
            {
/* try to find a free position for this node */
                freepos = false;
                double sr, cr;
                for (degptr = k; degptr < n1.degree; degptr++)
                {
                    cdegree = n1.degs[degptr];
                    while (cdegree < 0) cdegree += 360;
                    while (cdegree >= 360) cdegree -= 360;

                    // Angle is wrapped into [0, 360), e.g. -30 becomes 330, then truncated to an
                    // index into the whole-degree tables.
                    sr = mh.sin_tab[(int)cdegree]; 
                    cr = mh.cos_tab[(int)cdegree];

                    ox = n1.pos.x + range * cr;
                    // y is subtracted, so 90 degrees lands at smaller y than n1.
                    oy = n1.pos.y + range * (-sr);
                    freepos = true; /* current position is valid */
                    if (freepos) break;
                }
/* place the node */
                n2.pos.x = ox; n2.pos.y = oy;
                n2.positioned = true;
            }
        }
    }
    public void run()
    {
        cur_iteration = 0;
        // Step limit grows with the square of the node count, e.g. 10 nodes give 3000; max_temp
        // uses integer division, so 120 nodes give 12.
        stp_step = 30 * nnodes * nnodes;
        cur_step = 1;
        stp_temp = 0.160;
        max_temp = 10 + (nnodes/50);
        for (int i = 0; i < nnodes; i ++)
        {
            Node node = (Node )nodes.get(i);
            // numlinks must already hold each node's link count: arrays are sized by it, then it
            // is reset and recounted from links.
            node.nodelinks = new int[node.numlinks];
            node.adjnodes = new int[node.numlinks];
            node.degs = new float[node.numlinks];
            float cdegree = 0;
            for (int d = 0; d < node.numlinks; d++)
            {
                node.degs[d] = cdegree;
                // Integer step 360/numlinks: 3 links give 0, 120, 240; 7 give multiples of 51; a
                // node with no links skips the loop, so no division by zero.
                cdegree += 360/node.numlinks;
            }
            node.numlinks = 0;
            node.adjnodeptr = 0;
        }
        for (int i = 0; i < nlinks; i ++)
        {
            Link l = (Link )links.get(i);
            Node src = (Node )nodes.get(l.src);
            Node dst = (Node )nodes.get(l.dst);
            // Each link is entered at both ends, so adjacency is undirected.
            src.nodelinks[src.numlinks] = i;
            src.numlinks ++;
            dst.nodelinks[dst.numlinks] = i;
            dst.numlinks ++;
            src.adjnodes[src.adjnodeptr] = l.dst;
            src.adjnodeptr ++;
            dst.adjnodes[dst.adjnodeptr] = l.src;
            dst.adjnodeptr ++;
        }
        initial_placement();
        // Pool filled after placement; slot nnodes keeps 0 from construction.
        for (int i = 0; i < nnodes; i ++)
            sel_tab[i] = i;
        laidOut = false;
        do_layout = true;
        while (do_layout)
        {
            this.step();
            // Checked after each step, so at least one step always runs.
            if ((cur_step > stp_step) || (avg_temp < stp_temp)) do_layout = false;
        }
        this.shift_nodes();
    }
}
