package com.solletia.player.core.db.helper;

/**
 * 数据表的一列：列名、类型、默认值、是否可为空、是否唯一
 */
public class DataColumn {

	/** 列的类型；CURRENT_TIMESTAMP 只作默认值用 */
	public enum DataType {
		INTEGER, TEXT, TIMESTAMP, CURRENT_TIMESTAMP
	}

	private final String name;
	private final DataType type;
	/** null 表示没有默认值；字符串原样写进 SQL（如 "''"） */
	private final Object defaultValue;
	private final boolean nullable;
	private final boolean unique;

	public DataColumn(String name, DataType type, Object defaultValue, boolean nullable) {
		this(name, type, defaultValue, nullable, false);
	}

	public DataColumn(String name, DataType type, Object defaultValue, boolean nullable, boolean unique) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		this.nullable = nullable;
		this.unique = unique;
	}

	public String getName() {
		return name;
	}

	public DataType getType() {
		return type;
	}

	/** 建表语句中该列的定义，如 "t_name TEXT NOT NULL" */
	public String toSql() {
		StringBuilder sb = new StringBuilder(name).append(' ').append(type.name());
		if (!nullable) {
			sb.append(" NOT NULL");
		}
		if (unique) {
			sb.append(" UNIQUE");
		}
		if (defaultValue != null) {
			sb.append(" DEFAULT ").append(defaultValue instanceof DataType ? ((DataType) defaultValue).name() : String.valueOf(defaultValue));
		}
		return sb.toString();
	}
}
