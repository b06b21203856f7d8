package analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionUtils {

    /**
     * A new modifiable list of the items, in the given order.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        // Copied into an ArrayList because the list from Arrays.asList alone can't grow or shrink.
        return new ArrayList<>(Arrays.asList(items));
    }
}
