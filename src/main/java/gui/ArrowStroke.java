package gui;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

/**
 * Draws the wrapped stroke's outline and adds an open arrow head at the end point of every line
 * and curve segment.
 */
public class ArrowStroke implements Stroke {

  private Stroke m_lineStroke = new BasicStroke();
  private double m_headLength = 12;
  private double m_headWidth = 8;
  private double m_barbValue = 0;

  /**
   * Wrapper around another <code>Stroke</code> object, return a new {@link Shape} having an arrow
   * head at the end of each path segment.
   * 
   * @param lineStroke Stroke object used to stroke the shape
   */
  public ArrowStroke(final Stroke lineStroke) {
    m_lineStroke = lineStroke;
  }

  /**
   * Return a new Shape corresponding to the arrow shape
   * 
   * @param shape the shape to be stroked
   * @return the arrow shape
   */

  @Override
  public Shape createStrokedShape(final Shape shape) {
    // start with the stroked line itself
    final GeneralPath p =
        new GeneralPath(this.m_lineStroke.createStrokedShape(shape));

    // add the arrow head only on path segments
    // for each arrow head add a sub shape to the global shape

    float lastX = 0;
    float lastY = 0;

    final float[] coords = new float[6];
    for (PathIterator i = shape.getPathIterator(null); !i.isDone(); i
        .next()) {
      final int type = i.currentSegment(coords);
      switch (type) {
      case PathIterator.SEG_MOVETO: {
        p.moveTo(coords[0], coords[1]);
        lastX = coords[0];
        lastY = coords[1];
        break;
      }
      case PathIterator.SEG_LINETO: {
        // A line's head points along the segment from the previous end point.
        addArrowHead(lastX, lastY, coords[0], coords[1], p);
        lastX = coords[0];
        lastY = coords[1];
        break;
      }
      case PathIterator.SEG_QUADTO:
        // For curves the head runs from the last control point to the end point, which follows the
        // curve's tangent there.
        addArrowHead(coords[0], coords[1], coords[2], coords[3], p);
        lastX = coords[2];
        lastY = coords[3];
        break;
      case PathIterator.SEG_CUBICTO:
        addArrowHead(coords[2], coords[3], coords[4], coords[5], p);
        lastX = coords[4];
        lastY = coords[5];
        break;
      case PathIterator.SEG_CLOSE:
        p.closePath();
        break;

      default:
        break;
      }
    }

    // return the resulting shape
    return p;
  }

  private void addArrowHead(final float x0, final float y0, final float x1,
					   final float y1, final GeneralPath gPath) {
    // Appending with connect false keeps each head a separate subpath.
    gPath.append(calcArrowHead(x0, y0, x1, y1), false);
  }

  /**
   * Return a shape corresponding to an arrow head
   * 
   * @param x0 x coordinate of the second last point
   * @param y0 y coordinate of the second last point
   * @param x1 x coordinate of the last point
   * @param y1 y coordinate of the last point
   * @return a shape corresponding to an arrow head
   */
  private Path2D.Double calcArrowHead(final float x0, final float y0,
					      final float x1, final float y1) {

    // return the segments corresponding to an arrow head

    final double dx = x1 - x0;
    final double dy = y1 - y0;
    // D must be nonzero; coincident points make the ratio infinite.
    final double D = Math.sqrt((dx * dx) + (dy * dy));

    double ratio = this.m_headLength / D;
    // The base point lies m_headLength back from the tip: from (0,0) to (24,0) the ratio is 0.5
    // and the base is (12,0).
    final double xm = x1 - (dx * ratio);
    final double ym = y1 - (dy * ratio);

    final double dxSq = dx * dx;
    final double dySq = dy * dy;

    // Perpendicular offset of length m_headWidth (m_headWidth*|dy|/D and m_headWidth*|dx|/D); the
    // zero checks avoid 0/0 on axis-aligned segments.
    final double xwidth = (dy == 0) ? 0 : Math.signum(dy) * Math.sqrt(
        (this.m_headWidth * this.m_headWidth) / (1 + (dxSq / dySq)));
    final double ywidth = (dx == 0) ? 0 : Math.signum(dx) * Math.sqrt(
        (this.m_headWidth * this.m_headWidth) / (1 + (dySq / dxSq)));

    final double xp1 = xm - xwidth;
    final double yp1 = ym + ywidth;
    final double xp2 = xm + xwidth;
    final double yp2 = ym - ywidth;

    // The head is two open sides; Graphics2D.draw fills the stroked shape, so it shows as a filled
    // triangle.
    final Path2D.Double path = new Path2D.Double();
    path.moveTo(xp1, yp1);
    path.lineTo(x1, y1);
    path.lineTo(xp2, yp2);

    if (this.m_barbValue != 0) {
      // a barb is wanted, therefore the shape of the arrow head isn't
      // a triangle any more

      ratio = (this.m_headLength / this.m_barbValue) / D;
      final double xh = x1 - (dx * ratio);
      final double yh = y1 - (dy * ratio);
      path.lineTo(xh, yh);

    }
    return path;

  }
}
