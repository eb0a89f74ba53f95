package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.RetrofitError;

/**
 * The spice manager of the app's screens, bound to AppSpiceService.
 */
public class AppSpiceManager extends SpiceManager {

    public AppSpiceManager() {
        super(AppSpiceService.class);
    }

    /**
     * Splits a failure into a back-end answer (its HTTP status and error body) and a missing
     * network. The error body is never null and always has an error; when the body cannot be read,
     * the error message is the exception's message. A status of 0 means there was no response.
     */
    public abstract static class ErrorRequestListener<T> implements RequestListener<T> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            RetrofitError retrofitError = findRetrofitError(spiceException);
            if (spiceException instanceof NoNetworkException
                    || (retrofitError != null && retrofitError.isNetworkError())) {
                onNoNetwork();
                return;
            }
            int status = 0;
            ErrorResponse errorResponse = null;
            if (retrofitError != null && retrofitError.getResponse() != null) {
                status = retrofitError.getResponse().getStatus();
                try {
                    errorResponse = (ErrorResponse) retrofitError.getBodyAs(ErrorResponse.class);
                } catch (RuntimeException e) {
                    // Not an error body; the fallback below is used.
                }
            }
            if (errorResponse == null) {
                errorResponse = new ErrorResponse();
            }
            if (errorResponse.error == null) {
                errorResponse.error = new ErrorResponse.Error();
                errorResponse.error.message = spiceException.getMessage();
            }
            onRequestFailure(status, errorResponse);
        }

        private static RetrofitError findRetrofitError(Throwable throwable) {
            while (throwable != null && !(throwable instanceof RetrofitError)) {
                throwable = throwable.getCause();
            }
            return (RetrofitError) throwable;
        }

        public abstract void onRequestFailure(int statusCode, ErrorResponse errorResponse);

        public abstract void onNoNetwork();
    }
}
