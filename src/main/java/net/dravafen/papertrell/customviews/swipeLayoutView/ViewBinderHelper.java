package net.dravafen.papertrell.customviews.swipeLayoutView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open or closed state of the swipe rows of a list by item id, so that a row view
 * bound again to another item shows that item's state.
 */
public class ViewBinderHelper {

	private final Set<String> mOpenIds = new HashSet<String>();
	private final Map<SwipeRevealLayout, String> mLayoutIds = new HashMap<SwipeRevealLayout, String>();

	public ViewBinderHelper() {
	}

	public void bind(SwipeRevealLayout layout, final String id) {
		mLayoutIds.put(layout, id);
		layout.setStateListener(new SwipeRevealLayout.StateListener() {
			@Override
			public void onStateChanged(SwipeRevealLayout changed, boolean open) {
				String boundId = mLayoutIds.get(changed);
				if (boundId == null)
					return;
				if (open)
					mOpenIds.add(boundId);
				else
					mOpenIds.remove(boundId);
			}
		});
		if (mOpenIds.contains(id))
			layout.open(false);
		else
			layout.close(false);
	}
}
