import java.io.IOException;

import xyz.fenvoto.gtop.Parser;

/**
 * Prints each GTOP message read from standard input, one line per message.
 */
public class PrintMessages {
    public static void main(String[] args) throws IOException {
        new Parser()
                .onTestStarted((message) -> System.out.println("started " + message.getName()))
                .onTestResult((message) -> System.out.println("result " + message.getName() + " " + message.getResult()))
                .onInvalidMessage((message) -> System.out.println("invalid " + message.getGtopMessage()))
                .parse(System.in);
    }
}
