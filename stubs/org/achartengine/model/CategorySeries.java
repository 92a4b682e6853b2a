// Stand-in for the chart library's CategorySeries (org.achartengine.model): named values, as a dial shows them.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final List<Double> mValues = new ArrayList<Double>();

	/** The title and the category names are not drawn by the dial, the one chart here that takes them. */
	public CategorySeries(String title) {
	}

	public void add(String category, double value) {
		mValues.add(value);
	}

	public int getItemCount() {
		return mValues.size();
	}

	public double getValue(int index) {
		return mValues.get(index);
	}
}
