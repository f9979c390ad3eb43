package com.zalvafen.video.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Message types shown in the user centre besides system ("0") and activity ("2") messages.
 */
public class ParamConstants {

    public static final List<String> allowedCodes = Collections.unmodifiableList(Arrays.asList("1", "3"));
}
