/*
 * Checks which messages Validator accepts, for both raw JSON strings and trees that Jackson has
 * already parsed. The rejected cases show what the schema does not allow.
 */
package xyz.fenvoto.gtop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ValidatorTest {
    private final Validator validator = new Validator();

    @Test
    void stringMessagesAreCheckedAgainstTheSchema() throws IOException {
        assertTrue(validator.isValid("{\"testResult\": {\"name\": \"a\", \"result\": \"failed\"}}"));
        // The rejections are, in order: an empty object, a result value outside the allowed set,
        // two message kinds in one object, an extra property inside testStarted, and an extra
        // top-level property.
        assertFalse(validator.isValid("{}"));
        assertFalse(validator.isValid("{\"testResult\": {\"name\": \"a\", \"result\": \"lost\"}}"));
        assertFalse(validator.isValid("{\"testStarted\": {\"name\": \"a\"}, \"testResult\": {\"name\": \"a\", \"result\": \"passed\"}}"));
        assertFalse(validator.isValid("{\"testStarted\": {\"name\": \"a\", \"time\": 1}}"));
        assertFalse(validator.isValid("{\"testStarted\": {\"name\": \"a\"}, \"extra\": 1}"));
    }

    @Test
    void treeMessagesAreCheckedAgainstTheSchema() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        assertTrue(validator.isValid(mapper.readTree("{\"testStarted\": {\"name\": \"a\"}}")));
        // A testStarted message with no name is rejected, just as it would be as a string.
        assertFalse(validator.isValid(mapper.readTree("{\"testStarted\": {}}")));
    }
}
