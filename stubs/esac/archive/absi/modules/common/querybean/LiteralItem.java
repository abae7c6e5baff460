package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

/**
 * Stand-in for the archive framework class of this name, which is not available: a literal value in a query.
 */
public class LiteralItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object value;
	private final LiteralType type;

	/** A literal given as text; INTEGER and BOOLEAN text is parsed. */
	public LiteralItem(String value, LiteralType type) throws InvalidLiteralItemException, ParseException {
		this.type = type;
		if (type == LiteralType.STRING) {
			this.value = value;
		} else if (type == LiteralType.INTEGER) {
			try {
				this.value = Integer.valueOf(value);
			} catch (NumberFormatException e) {
				throw new ParseException("Not an integer: " + value, 0);
			}
		} else if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
			this.value = Boolean.valueOf(value);
		} else {
			throw new ParseException("Not a boolean: " + value, 0);
		}
	}

	public LiteralItem(int value, LiteralType type) throws InvalidLiteralItemException {
		this(Integer.valueOf(value), type, LiteralType.INTEGER);
	}

	public LiteralItem(boolean value, LiteralType type) throws InvalidLiteralItemException {
		this(Boolean.valueOf(value), type, LiteralType.BOOLEAN);
	}

	private LiteralItem(Object value, LiteralType type, LiteralType expected) throws InvalidLiteralItemException {
		if (type != expected) {
			throw new InvalidLiteralItemException("A " + expected + " value cannot be a " + type + " literal");
		}
		this.value = value;
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	/** "?" with the value added to params where they are given; otherwise the literal itself. */
	public String toSql(List<Object> params) {
		if (params != null) {
			params.add(value);
			return "?";
		}
		return type == LiteralType.STRING ? "'" + value.toString().replace("'", "''") + "'" : value.toString();
	}
}
