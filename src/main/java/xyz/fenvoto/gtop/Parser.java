package xyz.fenvoto.gtop;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

import xyz.fenvoto.gtop.schema.Schema;
import xyz.fenvoto.gtop.schema.TestResult;
import xyz.fenvoto.gtop.schema.TestStarted;

/**
 * Reads GTOP messages one per line and passes each one to the listeners registered for its kind.
 * Invalid lines do not stop parsing.
 */
public class Parser {
    private final Validator validator;
    private final ObjectMapper objectMapper;

    private List<Consumer<? super InvalidMessage>> invalidMessageListeners =
            new LinkedList<>();
    private List<Consumer<? super TestResult>> testResultMessageListeners =
            new LinkedList<>();
    private List<Consumer<? super TestStarted>> testStartedMessageListeners =
            new LinkedList<>();

    public Parser() {
        this.validator = new Validator();
        this.objectMapper = new ObjectMapper();
    }

    /**
     * Returns this so registrations can be chained. Listeners run in the order they were added.
     */
    public Parser onInvalidMessage(Consumer<? super InvalidMessage> messageListener) {
        this.invalidMessageListeners.add(messageListener);

        return this;
    }

    public Parser onTestResult(Consumer<? super TestResult> messageListener) {
        this.testResultMessageListeners.add(messageListener);

        return this;
    }

    public Parser onTestStarted(Consumer<? super TestStarted> messageListener) {
        this.testStartedMessageListeners.add(messageListener);

        return this;
    }

    /**
     * Lines are read until the stream ends, and each is fully handled before the next is read.
     */
    public void parse(InputStream stream) throws IOException {
        Scanner scanner = new Scanner(stream);
        try {
            while (scanner.hasNextLine()) {
                this.handleLine(scanner.nextLine());
            }
        } finally {
            // Closing the scanner also closes the given stream.
            scanner.close();
        }
    }

    private void emitInvalidMessage(@NotNull InvalidMessage message) {
        this.invalidMessageListeners.forEach((consumer) -> consumer.accept(message));
    }

    private void emitTestResult(@NotNull TestResult testResult) {
        this.testResultMessageListeners.forEach((consumer) -> consumer.accept(testResult));
    }

    private void emitTestStarted(@NotNull TestStarted testStarted) {
        this.testStartedMessageListeners.forEach((consumer) -> consumer.accept(testStarted));
    }

    private void handleLine(String gtopMessage) throws IOException {
        // Validate message context; a line that is not JSON at all is invalid too
        boolean valid;
        try {
            valid = this.validator.isValid(gtopMessage);
        } catch (JsonProcessingException e) {
            valid = false;
        }
        if (!valid) {
            // Emit the raw message to the invalid message listeners
            this.emitInvalidMessage(new InvalidMessage(gtopMessage));
            return;
        }

        // Map GTOP message to respective schema
        Schema message = this.objectMapper.readValue(gtopMessage, Schema.class);
        if (message == null) {
            throw new IllegalStateException("Valid message could not be parsed");
        }

        // Check if this is a test result
        if (message.getTestResult() != null) {
            this.emitTestResult(message.getTestResult());
        // Otherwise check if this is a test started message
        } else if (message.getTestStarted() != null) {
            this.emitTestStarted(message.getTestStarted());

        // This should never be thrown, since (theoretically) a valid gtop message must always fulfill one of
        // the schemas and it should have been parsed correctly in the step above
        } else {
            throw new IllegalStateException();
        }
    }
}
