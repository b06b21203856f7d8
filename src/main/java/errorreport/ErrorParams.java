/*
 * Turns a Throwable and an optional c_2 value into a flat array of alternating parameter names and
 * values. The exception's simple class name and its message always come first. The printed stack
 * trace follows when it is non-empty, and error_code from errorCode.a() follows when errorCode is
 * not null.
 */
package errorreport;

import android.text.TextUtils;
import android.util.Pair;

import com.digitalturbine.ignite.authenticator.events.c_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public abstract class ErrorParams {

   public static Object[] buildErrorParams(Throwable e, c_2 errorCode) {
      final List<Pair<String, Object>> params = new ArrayList<>(3);

      params.add(new Pair<>("exception_name", e.getClass().getSimpleName()));
      params.add(new Pair<>("description", e.getMessage()));
      final StringWriter w = new StringWriter();
      e.printStackTrace(new PrintWriter(w));
      String stackTrace = w.getBuffer().toString();
      if (!TextUtils.isEmpty(stackTrace)) {
         params.add(new Pair<>("stack_trace", stackTrace));
      }
      if (errorCode != null) {
         params.add(new Pair<>("error_code", errorCode.a()));
      }

      // Flatten the pairs into [name0, value0, name1, value1, ...]
      Object[] params2 = new Object[params.size() * 2];
      // Example: three pairs yield a six-slot array, with names at even indexes and values at odd
      // ones.
      int index = 0;
      int i = 0;
      while (i < params.size()) {
         Pair p = params.get(i);
         params2[index++] = p.first;
         params2[index++] = p.second;
         ++i;
      }

      return params2;
   }

}
