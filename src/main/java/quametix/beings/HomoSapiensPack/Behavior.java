/*
 * Defines a per-turn strategy: update picks an action, getEvent returns it, and freeCell releases
 * shared reservations.
 */
package quametix.beings.HomoSapiensPack;

import quametix.bi.BeingInterface;
import quametix.bi.Event;

public interface Behavior
{
      abstract public void update(BeingInterface beingInterface);
      public Event getEvent();
      public void freeCell(BeingInterface beingInterface);
}
