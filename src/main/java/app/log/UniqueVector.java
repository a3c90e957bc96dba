/*
 * Vector whose add refuses an element already present and returns false.
 */
package app.log;

import java.util.Vector;

public final class UniqueVector extends Vector
{
  @Override
  public final boolean add(Object element)
  {
    return indexOf(element) >= 0 ? false : super.add(element);
  }
}
