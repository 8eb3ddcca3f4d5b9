package cn.selrezo.launcher4.module.basic.db;

/**
 * Base of the database beans: the row id, which the database maps as primary key.
 */
public class EntityBase {
	/**
	 * Stays 0 until setId is called.
	 */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
