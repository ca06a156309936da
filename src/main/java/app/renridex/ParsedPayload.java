/*
 * Holds an int version with a JSON object; the fields are final, but the JSONObject itself stays
 * mutable.
 */
package app.renridex;

import org.json.JSONObject;

/** A payload object paired with its version. */
public final class ParsedPayload {
    public final int version;
    public final JSONObject payload;

    public ParsedPayload(int version, JSONObject payload) {
        this.version = version; this.payload = payload;
    }
}
