package com.solletia.player.utils.db;

/**
 * One column of a table that TableHelper creates: name, type, default value and whether it may
 * be null.
 */
public class DataColumn {

	public enum DataType {
		INTEGER, TEXT, TIMESTAMP, REAL, BLOB, CURRENT_TIMESTAMP
	}

	private final String name;
	private final DataType type;
	private final Object defaultValue;
	private final boolean nullable;

	public DataColumn(String name, DataType type, Object defaultValue, boolean nullable) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		this.nullable = nullable;
	}

	public String getName() {
		return name;
	}

	public DataType getType() {
		return type;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public boolean isNullable() {
		return nullable;
	}

	/** The column's part of a CREATE TABLE statement. */
	public String toSql() {
		StringBuilder sb = new StringBuilder(name).append(' ').append(type == DataType.CURRENT_TIMESTAMP ? DataType.TIMESTAMP : type);
		if (!nullable) {
			sb.append(" NOT NULL");
		}
		if (defaultValue instanceof DataType) {
			sb.append(" DEFAULT ").append(defaultValue);
		} else if (defaultValue instanceof Number) {
			sb.append(" DEFAULT ").append(defaultValue);
		} else if (defaultValue != null) {
			sb.append(" DEFAULT '").append(defaultValue.toString().replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
}
