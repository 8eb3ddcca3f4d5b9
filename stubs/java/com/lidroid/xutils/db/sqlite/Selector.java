// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector (the library has no package
// here): the entity class and a WHERE clause of "column op ?" terms joined by AND; the values go
// to SQLite as bound parameters, never into the SQL text.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Selector {
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

	private final Class<?> entityType;
	private final StringBuilder whereClause = new StringBuilder();
	private final ArrayList<String> whereArgs = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereClause.setLength(0);
		whereArgs.clear();
		return and(columnName, op, value);
	}

	public Selector and(String columnName, String op, Object value) {
		String operator = op.trim().toUpperCase(Locale.US);
		if (!OPERATORS.contains(operator))
			throw new IllegalArgumentException("unsupported operator: " + op);
		if (whereClause.length() > 0)
			whereClause.append(" AND ");
		whereClause.append(columnName);
		if (value == null && (operator.equals("=") || operator.equals("!=") || operator.equals("<>"))) {
			whereClause.append(operator.equals("=") ? " IS NULL" : " IS NOT NULL");
			return this;
		}
		whereClause.append(' ').append(operator).append(" ?");
		if (value instanceof Boolean)
			whereArgs.add((Boolean) value ? "1" : "0");
		else if (value instanceof Enum)
			whereArgs.add(((Enum<?>) value).name());
		else
			whereArgs.add(String.valueOf(value));
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The WHERE clause with a "?" for each value, empty when there is none. */
	public String getWhereClause() {
		return whereClause.toString();
	}

	public String[] getWhereArgs() {
		return whereArgs.toArray(new String[whereArgs.size()]);
	}
}
