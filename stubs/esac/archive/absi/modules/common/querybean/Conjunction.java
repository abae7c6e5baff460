package esac.archive.absi.modules.common.querybean;

import java.util.List;

/**
 * Stand-in for the archive framework class of this name, which is not available: conditions that must all hold.
 */
public class Conjunction extends Condition {

	private static final long serialVersionUID = 1L;

	private final List<Condition> conditions;

	public Conjunction(List conditions) {
		this.conditions = conditions;
	}

	public String toSql(List<Object> params) {
		return join(conditions, " AND ", params);
	}
}
