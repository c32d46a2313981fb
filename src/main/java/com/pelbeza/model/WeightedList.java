/*
 * A ConfigItem whose inherited iconUrl holds comma-separated "name|weight" pairs. pickWeighted
 * draws one name by weight. getRankedItems returns that name first, followed by every other entry
 * with a positive weight, in descending weight order.
 */
package com.pelbeza.model;

import android.text.TextUtils;

import com.cy.plugin.ConfigItem;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class WeightedList extends ConfigItem{
	public String label;
	public String tag;

	public int closePos;
	public int closeDelay;
	public String condition;
	public int priority;

	/**
	 * Returns an empty list when iconUrl is empty. For "a|3,b|1,c|5" with "a" drawn, the result is
	 * [a, c, b]. If any weight is not numeric, the exception is logged and the list as built so
	 * far is returned, without the drawn name. When no weight is positive, the first entry has the
	 * name "".
	 */
	public List<WeightedItem> getRankedItems() {
		List<WeightedItem> lst = new ArrayList<WeightedItem>();
		try {
			if (iconUrl == null
					|| TextUtils.isEmpty(iconUrl)) {
				return lst;
			}
			String key = this.pickWeighted();

			String[] arr = iconUrl.split(",");
			if (arr == null || arr.length == 0)
				return lst;

			for (String sitem : arr) {
				String[] pieces = sitem.split("\\|");
				if (pieces == null || pieces.length != 2)
					continue;

				WeightedItem item = new WeightedItem();
				item.name = pieces[0];
				item.weight = Integer.parseInt(pieces[1]);

				// Every entry with the drawn name is skipped, so the name appears only once, at
				// the front.
				if (item.weight <= 0 || key.equals(item.name))
					continue;

				lst.add(item);
			}

			if (lst != null) {
				// The comparator sorts by descending weight; Collections.sort is stable, so
				// entries with equal weights keep their order.
				Collections.sort(lst, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return compareWeights((WeightedItem) o1,
								(WeightedItem) o2);
					}

					public int compareWeights(WeightedItem wt1,
							WeightedItem wt2) {
						return wt2.weight.compareTo(wt1.weight);
					}
				});
			}

			// The front entry's weight is left null.
			WeightedItem item = new WeightedItem();
			item.name = key;

			lst.add(0, item);
		} catch (Exception e) {
			AppLog.logException(e);
		}

		return lst;
	}

	//按权率选择
	public String pickWeighted() {
		// Entries are "name|weight", separated by commas. Other shapes, weights that are not
		// numbers and weights <= 0 are ignored. For "a|3,b|1" the total is 4: r 0-2 gives a and
		// r 3 gives b. Returns "" when no weight is positive.
		List<WeightedItem> rates = new ArrayList<WeightedItem>();
		// iconUrl must not be null here; getRankedItems checks this before calling.
		String[] arr = iconUrl.split(",");
		int total = 0;
		for (String sitem : arr) {
			String[] pieces = sitem.split("\\|");
			if (pieces == null || pieces.length != 2)
				continue;

			WeightedItem item = new WeightedItem();
			item.name = pieces[0];
			try {
				item.weight = Integer.parseInt(pieces[1]);
			} catch (NumberFormatException e) {
				continue;
			}

			if (item.weight <= 0)
				continue;

			total += item.weight;
			rates.add(item);
		}
		if (total > 0) {
			int current = 0;

			Random rd = new Random();
			int r = rd.nextInt(total);

			for (WeightedItem item : rates) {
				if (item.weight <= 0)
					continue;

				current += item.weight;

				if (r < current) {
					return item.name;
				}
			}
		}

		return "";
	}

	/**
	 * Inner, non-static class, so each instance needs an enclosing WeightedList. The boxed weight
	 * can stay null.
	 */
	public class WeightedItem {
		public String name;
		public Integer weight;
	}
}
