/*
 * Immutable holder for one REST response: either result data or a RestError.
 */
package app.network.result;

import com.britezo.ovia.data.network.RestError;

import app.model.ResultData;

public final class RestResult {
   private final ResultData data;

   private final RestError error;

   public RestResult(ResultData data, RestError error) {
      this.data = data;
      this.error = error;
   }

   public final ResultData getData() {
      return this.data;
   }

   public final RestError getError() {
      return this.error;
   }

   /**
    * Only the error is checked, so a result with both fields null reports no error and has no
    * data.
    */
   public final boolean hasError() {
      return this.error != null;
   }
}
