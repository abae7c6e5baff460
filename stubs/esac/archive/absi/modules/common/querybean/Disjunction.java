package esac.archive.absi.modules.common.querybean;

import java.util.List;

/**
 * Stand-in for the archive framework class of this name, which is not available: conditions of which at least one must hold.
 */
public class Disjunction extends Condition {

	private static final long serialVersionUID = 1L;

	private final List<Condition> conditions;

	public Disjunction(List conditions) {
		this.conditions = conditions;
	}

	public String toSql(List<Object> params) {
		return join(conditions, " OR ", params);
	}
}
