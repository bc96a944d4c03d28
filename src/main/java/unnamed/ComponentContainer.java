/*
 * Widget that owns an ordered list of child widgets, updates each of them and paints the ones that
 * fall inside the current clip. addChild sets the child's parent before storing it and attaches it
 * afterwards, and a counter kept beside the Vector tracks additions less successful removals.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * getChildCount counts addChild calls less the children removed, so it equals the Vector size.
 */
public class ComponentContainer extends Widget2 {
	private Vector children = null;
	private int childCount;

	public ComponentContainer() {
		this.children = new Vector();
	}

	/**
	 * Adding the same widget twice stores and counts it twice; removeChild then drops only the
	 * first occurrence.
	 */
	public final void addChild(Widget2 ui) {
		ui.setParent(this);
		this.children.addElement(ui);
		ui.attachTo(this);
		++this.childCount;
	}

	public final void removeChild(Widget2 ui) {
		if (this.children.removeElement(ui)) {
			--this.childCount;
		}
	}

	public final Widget2 getChild(int index) {
		if (index < this.children.size() && index >= 0) {
			return (Widget2) this.children.elementAt(index);
		} else {
			throw new IndexOutOfBoundsException("index param value = " + index);
		}
	}

	public final int getChildCount() {
		return this.childCount;
	}

	protected void paintContent(Graphics g) {
	  // The clip is read once, before the loop, and every child's bounds are tested against this
	  // snapshot.
	  ClipRect clip = new ClipRect();
	  clip.x = g.getClipX();
	  clip.y = g.getClipY();
	  clip.width = g.getClipWidth();
	  clip.height = g.getClipHeight();
		
	  for (int i = 0; i < this.children.size(); ++i) {
			Widget2 child;
			// Children that are themselves ComponentContainers are passed over by this loop and
			// are not painted here.
			if (!((child = (Widget2) this.children.elementAt(i)) instanceof ComponentContainer)) {
			  ClipRect bounds = child.getBounds();
			  ClipRect area = clip;
			  // Zero or negative child size, or an empty clip, hides the child before any edge
			  // test.
			  boolean hidden = bounds.width <= 0 || bounds.height <= 0 || area.width <= 0 || area.height <= 0;
			  if (!hidden) {
			    int childX = bounds.x;
			    int childY = bounds.y;
			    int childWidth = bounds.width;
			    int childHeight = bounds.height;
			    int clipX = area.x;
			    int clipY = area.y;
			    int clipWidth = area.width;
			    int clipHeight = area.height;
			    // Example: a clip at x 0 with width 100 gives clipRight 100; a child at x 100 is
			    // skipped because the edges compare with <=, while one at x 99 is painted.
			    int clipRight = clipWidth + clipX;
			    int clipBottom = clipHeight + clipY;
			    int childRight = childWidth + childX;
			    int childBottom = childHeight + childY;
			    // a child lying wholly beyond one edge of the clip is skipped
			    if ((clipRight >= clipX && clipRight <= childX) || (clipBottom >= clipY && clipBottom <= childY) || (childRight >= childX && childRight <= clipX) || (childBottom >= childY && childBottom <= clipY)) {
			      hidden = true;
			    } else hidden = false;
			  }
			  if (!hidden) {
			    Widget2 widget = child;
			    Graphics gfx = g;
			    if (widget != null) {
			      // The current translation is saved, moved to the child's origin so it paints in
			      // its own coordinates, then restored by translating back the difference, so each
			      // child starts from the container's translation.
			      int translateX = gfx.getTranslateX();
			      int translateY = gfx.getTranslateY();
			      gfx.translate(widget.getX(), widget.getY());
			      widget.paint(gfx);
			      gfx.translate(translateX - gfx.getTranslateX(), translateY - gfx.getTranslateY());
			    }
			  }
			}
	  }
	}

	public void update(int delta) {
		super.update(delta);
		
		if (this.children != null) {
			// Children update in list order, after the container's own update.
			for (int i = 0; i < this.children.size(); ++i) {
				((Widget2) this.children.elementAt(i)).update(delta);
			}
		}
	}

	public void onChildAdded(Widget2 ui) {
	}
}
