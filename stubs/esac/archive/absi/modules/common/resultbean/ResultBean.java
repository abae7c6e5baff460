package esac.archive.absi.modules.common.resultbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the archive framework class of this name, which is not available: the rows answering a query, read in order.
 */
public class ResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ResultBeanItem> resultBeanItems = new ArrayList<ResultBeanItem>();
	private int next = 0;

	public void addItem(ResultBeanItem item) {
		resultBeanItems.add(item);
	}

	public boolean hasNextItem() {
		return next < resultBeanItems.size();
	}

	public ResultBeanItem nextItem() {
		return resultBeanItems.get(next++);
	}

	public int size() {
		return resultBeanItems.size();
	}

	public List<ResultBeanItem> getResultBeanItems() {
		return resultBeanItems;
	}

	public String toString() {
		return resultBeanItems.toString();
	}
}
