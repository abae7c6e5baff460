package esac.archive.hsa.dl.components.utils.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the archive's request-file parser, which is not available: the items of a request
 * file, in the file's order.
 */
public class Request {

	private final List<Item> itemList = new ArrayList<Item>();

	public List<Item> getItemList() {
		return itemList;
	}
}
