/*
 * Stores SQL plus typed bind arguments so they can be replayed later onto another program through
 * bindTo. Positions are 1-based: each parallel array has capacity + 1 slots, and bindTo walks
 * 1..argCount reading a type tag and a value per slot. Statements come from acquire and go back
 * through release into a shared pool keyed by capacity. All pool access locks on POOL.
 */
package statement;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * Statement holding its bind arguments in arrays.
 * Instances are pooled by capacity and reused through {@link #acquire(String, int)}.
 */
public class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {
    final int capacity; //number of parameters it can hold

    // Bind type per position: 1 null, 2 long, 3 double, 4 string, 5 blob
    private final int[] types;
    final long[] longValues;
    final double[] doubleValues;
    final String[] stringValues;
    final byte[][] blobValues;
    int argCount;

    private volatile String sql;

    /**
     * Keyed by capacity, so releasing two statements of equal capacity keeps only the one put
     * last.
     */
    static final TreeMap<Integer, PooledStatement> POOL = new TreeMap<>();

    private PooledStatement(int capacity) {
        this.capacity = capacity;
        this.types = new int[capacity + 1];
        this.longValues = new long[capacity + 1];
        this.doubleValues = new double[capacity + 1];
        this.stringValues = new String[capacity + 1];
        this.blobValues = new byte[capacity + 1][];
    }

    public static PooledStatement acquire(String sql, int argCount) {
        synchronized (POOL) {
            // Picks the smallest pooled capacity not below argCount. With capacities 2 and 8
            // pooled, a request for 5 takes the 8. A request for 10 finds nothing and builds a new
            // statement of capacity 10.
            Map.Entry<Integer, PooledStatement> ceiling = POOL.ceilingEntry(argCount);
            if (ceiling != null) {
                // Taken out of the pool so no other caller gets the same instance while it is in
                // use.
                POOL.remove(ceiling.getKey());
                PooledStatement statement = ceiling.getValue();
                statement.init(sql, argCount);
                return statement;
            }
        }

        PooledStatement statementWrapper = new PooledStatement(argCount);
        statementWrapper.init(sql, argCount);
        return statementWrapper;
    }

    // Once the pool holds more than 15 entries, drops the largest ones until 10 remain
    private static void trimPool() {
        if (POOL.size() > 15) {
            // With 16 entries this drops 6, the largest capacities first through the descending
            // key iterator, leaving 10.
            int noKeep = POOL.size() - 10;

            Iterator<Integer> iterator = POOL.descendingKeySet().iterator();
            while (noKeep --> 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public void bindLong(int position, long value) {
        types[position] = 2;
        longValues[position] = value;
    }

    @Override
    public void bindBlob(int position, byte[] value) {
        types[position] = 5;
        blobValues[position] = value;
    }

    /**
     * Leaves types and values from an earlier use in place. Each position keeps its old bind until
     * it is rebound or clearBindings runs.
     */
    void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    public void release() {
        synchronized (POOL) {
            POOL.put(capacity, this);
            trimPool();
        }
    }

    @Override
    public void close() {

    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    @Override
    public void clearBindings() {
        // A type of 0 matches no case in bindTo, so cleared positions are skipped, not bound as
        // null.
        Arrays.fill(types, 0);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindString(int position, String value) {
        types[position] = 4;
        stringValues[position] = value;
    }

    @Override
    public void bindTo(SupportSQLiteProgram callback) {
        int i = 1;
        while(i <= argCount) {
            switch(types[i]) {
                case 1: callback.bindNull(i); break;
                case 2: callback.bindLong(i, longValues[i]); break;
                case 3: callback.bindDouble(i, doubleValues[i]); break;
                case 4: callback.bindString(i, stringValues[i]); break;
                case 5: callback.bindBlob(i, blobValues[i]); break;
            }
            i++;
        }
    }

    @Override
    public void bindNull(int position) {
        types[position] = 1;
    }

    @Override
    public void bindDouble(int position, double value) {
        types[position] = 3;
        doubleValues[position] = value;
    }

}
