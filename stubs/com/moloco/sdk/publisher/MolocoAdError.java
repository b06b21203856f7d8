// Stand-in for the Moloco SDK (not served by any registry): an error with the type and description
// it was made with.
package com.moloco.sdk.publisher;

/**
 * In this stub ErrorType has only three values, each with a fixed code; the Moloco SDK's ErrorType
 * has many more kinds.
 */
public class MolocoAdError {
    public enum ErrorType {
        SDK_INIT_ERROR(1001, "SDK is not initialized"),
        AD_LOAD_FAILED(2001, "no fill"),
        AD_SHOW_ERROR_NOT_LOADED(3001, "ad not loaded");

        private final int errorCode;
        private final String description;

        ErrorType(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum AdCreateError {
        SDK_INIT_WAS_NOT_COMPLETED;

        public int getErrorCode() {
            return ErrorType.SDK_INIT_ERROR.getErrorCode();
        }

        public String getDescription() {
            return ErrorType.SDK_INIT_ERROR.getDescription();
        }
    }

    private final ErrorType errorType;

    MolocoAdError(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return errorType.getDescription();
    }
}
