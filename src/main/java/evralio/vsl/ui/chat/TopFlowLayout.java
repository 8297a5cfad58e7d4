package evralio.vsl.ui.chat;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

/**
 * A FlowLayout that puts the components of each row at the row's top instead of centring them
 * vertically, so an avatar stays beside the first line of a tall bubble.
 */
public class TopFlowLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public TopFlowLayout(int align) {
		super(align);
	}

	@Override
	public void layoutContainer(Container target) {
		super.layoutContainer(target);
		synchronized (target.getTreeLock()) {
			int n = target.getComponentCount();
			int rowStart = 0;
			int lastRight = Integer.MIN_VALUE;
			for (int i = 0; i <= n; i++) {
				Component c = i < n ? target.getComponent(i) : null;
				boolean visible = c != null && c.isVisible();
				// A row ends where the next visible component does not sit to the right of the last.
				if (c == null || (visible && c.getX() < lastRight)) {
					alignTop(target, rowStart, i);
					rowStart = i;
					lastRight = Integer.MIN_VALUE;
				}
				if (visible) lastRight = c.getX() + c.getWidth();
			}
		}
	}

	private void alignTop(Container target, int from, int to) {
		int top = Integer.MAX_VALUE;
		for (int i = from; i < to; i++) {
			Component c = target.getComponent(i);
			if (c.isVisible()) top = Math.min(top, c.getY());
		}
		if (top == Integer.MAX_VALUE) return;
		for (int i = from; i < to; i++) {
			Component c = target.getComponent(i);
			if (c.isVisible()) c.setLocation(c.getX(), top);
		}
	}
}
