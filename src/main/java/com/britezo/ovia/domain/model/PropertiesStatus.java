package com.britezo.ovia.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to an update of numbered properties: whether it succeeded, its error
 * message, and one status per property, which may carry a redirect to open.
 */
public class PropertiesStatus {

    /** Where the server sends the user after a property update. */
    public static class Redirect {
        private int actorType;
        private String actorName;

        public int getActorType() {
            return actorType;
        }

        public String getActorName() {
            return actorName;
        }
    }

    /** The status of one updated property. */
    public static class PropertyStatus {
        private Redirect redirect;

        public Redirect getRedirect() {
            return redirect;
        }
    }

    private boolean success;
    private String errorMessage;
    private List<PropertyStatus> propertiesStatus = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<PropertyStatus> getPropertiesStatus() {
        return propertiesStatus;
    }

    /** A successful status with no property statuses, for steps that send nothing. */
    public static PropertiesStatus createFakeSuccess() {
        PropertiesStatus status = new PropertiesStatus();
        status.success = true;
        return status;
    }
}
