/*
 * Tests that Parser reads newline-separated JSON messages from a stream and hands each one to the
 * listeners registered for its kind. Each listener appends a string to one shared list, and each
 * test compares that list with the calls it expects, in order. A line that is not JSON, or that is
 * JSON of the wrong shape, goes to the invalid listener with its text, and parsing continues with
 * the lines after it.
 */
package xyz.fenvoto.gtop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParserTest {
    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so every test
     * starts with an empty list and its own parser.
     */
    private final List<String> events = new ArrayList<>();

    private final Parser parser = new Parser()
            .onTestStarted((message) -> events.add("started " + message.getName()))
            .onTestResult((message) -> events.add("result " + message.getName() + " " + message.getResult()))
            .onInvalidMessage((message) -> events.add("invalid " + message.getGtopMessage()));

    private void parse(String lines) throws IOException {
        // Encodes the text as UTF-8 bytes so that parse gets an InputStream, as it would from
        // standard input.
        parser.parse(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void testStartedReachesItsListener() throws IOException {
        parse("{\"testStarted\": {\"name\": \"a\"}}\n");
        assertEquals(List.of("started a"), events);
    }

    @Test
    void testResultReachesItsListener() throws IOException {
        parse("{\"testResult\": {\"name\": \"a\", \"result\": \"skipped\"}}\n");
        assertEquals(List.of("result a skipped"), events);
    }

    @Test
    void invalidLineReachesInvalidListenerAsReadAndParsingGoesOn() throws IOException {
        // The first line lacks "result", so it is rejected; the expected text keeps its spaces,
        // which shows that the invalid listener gets the line unchanged.
        parse("{ \"testResult\" : {\"name\": \"a\"} }\n{\"testStarted\": {\"name\": \"b\"}}\n");
        assertEquals(List.of("invalid { \"testResult\" : {\"name\": \"a\"} }", "started b"), events);
    }

    @Test
    void listenersRunInTheOrderAdded() throws IOException {
        // This listener is added after the one from the field initializer, so for one message it
        // must run second.
        parser.onTestStarted((message) -> events.add("second"));
        parse("{\"testStarted\": {\"name\": \"a\"}}\n");
        assertEquals(List.of("started a", "second"), events);
    }

    @Test
    void nonJsonLineReachesInvalidListenerAndParsingGoesOn() throws IOException {
        parse("not json\n{\"testStarted\": {\"name\": \"b\"}}\n");
        assertEquals(List.of("invalid not json", "started b"), events);
    }
}
