package xyz.fenvoto.gtop;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.ValidationMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Class used for validating GTOP messages after parsing them as JSON.
 */
public class Validator {
    /**
     * Resolved through the context class loader, so the file must be on that loader's classpath.
     */
    private static final String schemaLocation = "spec/draft-01/schema.json";

    private final JsonSchema schema;
    private ObjectMapper mapper;

    /**
     * Loads the schema once, and every later validation reuses it.
     */
    public Validator() {
        JsonSchemaFactory factory = new JsonSchemaFactory();
        InputStream inputStream = Thread.currentThread()
                .getContextClassLoader()
                .getResourceAsStream(schemaLocation);
        this.schema = factory.getSchema(inputStream);
    }

    /**
     * Validate a GTOP message already parsed to JSON.
     * @param jsonNode The JSON representation of the GTOP message
     * @return Whether the message complies with the GTOP specification
     */
    public boolean isValid(JsonNode jsonNode) {
        Set<ValidationMessage> errors = this.schema.validate(jsonNode);

        // Valid only if there are no validation errors
        return errors.size() == 0;
    }

    /**
     * Parse and then validate a GTOP message.
     * @param jsonMessage The raw GTOP message
     * @return Whether the message complies with the GTOP specification
     * @throws IOException I/O error during parsing
     */
    public boolean isValid(String jsonMessage) throws IOException {
        // Text that is not JSON makes readTree throw an IOException rather than returning false.
        return this.isValid(this.getMapper().readTree(jsonMessage));
    }

    @NotNull
    private ObjectMapper getMapper() {
        // The mapper is created only on the first string validation. Callers passing trees never
        // need it.
        if (this.mapper == null) {
            this.mapper = new ObjectMapper();
        }

        return this.mapper;
    }
}
