package cache;

/**
 * Keeps the last loaded ad for the whole process.
 */
public class AdHolder {

    private static final AdHolder instance = new AdHolder();

    /**
     * Null until set, and set(null) clears it; callers cast to whatever type they stored.
     */
    private Object value;

    public static AdHolder getInstance() {
        return instance;
    }

    public Object get() {
        return value;
    }

    public void set(Object value) {
        this.value = value;
    }

}
