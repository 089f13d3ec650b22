package de.melteza.um.response;

/**
 * Receives the status code of a finished server request, with optional data such as a result bundle.
 */
public interface ServerStatusListener {

    void onServerStatus(int status, Object data);
}
