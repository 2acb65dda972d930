// Stand-in for the Facebook SDK's GraphResponse: the answer to a GraphRequest, here always an error
// (see GraphRequest).
package com.facebook;

public class GraphResponse {
    private final String graphPath;
    private final FacebookRequestError error;

    GraphResponse(String graphPath, FacebookRequestError error) {
        this.graphPath = graphPath;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{GraphResponse: path: " + graphPath + ", error: " + error + "}";
    }
}
