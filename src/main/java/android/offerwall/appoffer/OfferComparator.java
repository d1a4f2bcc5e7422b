/*
 * Orders list items by ascending type by subtracting their types, so types 1 and 3 give -2 and 1
 * sorts first.
 */
package android.offerwall.appoffer;

import java.util.Comparator;

/**
 * 按类型排序：签到任务标题、签到应用、主线任务标题、广告。
 */
final class OfferComparator implements Comparator {

	private final AppOfferPage owner;

	OfferComparator(AppOfferPage page) {
		this.owner = page;
	}

	@Override
	public int compare(Object a, Object b) {
		return ((ListItem) a).type - ((ListItem) b).type;
	}
}
