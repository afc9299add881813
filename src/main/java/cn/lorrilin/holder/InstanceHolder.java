package cn.lorrilin.holder;

/**
 * Holds one shared instance, created when this class is first loaded.
 */
public final class InstanceHolder {
	private static final com.c.b.b_2 instance = new com.c.b.b_2();
	public static com.c.b.b_2 getInstance() {
		return instance;
	}
}
