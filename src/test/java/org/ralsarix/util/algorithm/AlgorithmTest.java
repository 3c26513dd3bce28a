/*
 * Exercises the Algorithm base class through a small summing subclass: step events, outcome flags,
 * input validation and a second run after a failed one. It also checks that
 * SynchronizedMultitonManager caches a null result per key, and that TimeStatistic extrapolates
 * the remaining time from the time taken so far. The last test checks that MultitonManager hands
 * one instance to threads that ask for a new key at the same moment.
 */
package org.ralsarix.util.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.ralsarix.util.MultitonManager;
import org.ralsarix.util.SynchronizedMultitonManager;
import org.ralsarix.util.TimeStatistic;

public class AlgorithmTest {

    /**
     * Adds the values one per step; preCalcSteps announces one step per value, so the total
     * matches the finishStep calls in perform.
     */
    private static class SumAlgorithm extends Algorithm {
        private final int[] input;
        /**
         * Isn't reset between runs; the second-run test checks only the outcome, not the sum.
         */
        private int sum;

        SumAlgorithm(int... input) {
            this.input = input;
        }

        @Override
        public int preCalcSteps() {
            return input.length;
        }

        @Override
        protected void validateInput() throws InputDataValidationException {
            if (input.length == 0) {
                // An empty input is the only case this validation refuses.
                throw new InputDataValidationException("nothing to sum");
            }
        }

        @Override
        protected void perform() throws AlgorithmException {
            for (int value : input) {
                sum += value;
                finishStep();
            }
        }
    }

    @Test
    public void runReportsEachStepAndItsOutcome() {
        SumAlgorithm algorithm = new SumAlgorithm(1, 2, 3);
        List<String> steps = new ArrayList<String>();
        // Each event is logged as steps left, a slash, then steps total.
        algorithm.addAlgorithmStepListener(evt -> steps.add(evt.getStepsLeft() + "/" + evt.getStepsTotal()));
        // The assertions follow directly, so the run has finished when start(false) returns.
        algorithm.start(false);
        assertTrue(algorithm.wasSuccessfull());
        assertEquals(6, algorithm.sum);
        // Three values give a total of 3, so after the first, second and third finishStep there
        // are 2, 1 and 0 steps left.
        assertEquals(List.of("2/3", "1/3", "0/3"), steps);

        SumAlgorithm empty = new SumAlgorithm();
        // The failed validation is reported through the flags, not as an exception from run.
        empty.run();
        assertFalse(empty.wasSuccessfull());
        assertTrue(empty.wasInputDataValidationError());
    }

    @Test
    public void synchronizedMultitonKeepsItsNullInstanceForKeysWithoutInstance() {
        List<String> created = new ArrayList<String>();
        SynchronizedMultitonManager<String, String> manager = new SynchronizedMultitonManager<String, String>() {
            @Override
            protected String createInstance(String source) {
                created.add(source);
                // The empty key yields null, and the manager must keep that result for the key.
                return source.isEmpty() ? null : source.toUpperCase();
            }

            @Override
            protected String createNullInstance() {
                return "none";
            }
        };
        // Both calls return null, not the null instance none, and the check on created below shows
        // the empty key was created only once.
        assertNull(manager.getInstance(""));
        assertNull(manager.getInstance(""));
        assertEquals("A", manager.getInstance("a"));
        assertEquals("A", manager.getInstance("a"));
        // Each key reached createInstance exactly once.
        assertEquals(List.of("", "a"), created);
    }

    @Test
    public void aSecondRunReportsItsOwnOutcome() {
        // A one-element array, so the anonymous subclass can read a value the test changes between
        // runs.
        boolean[] valid = {false};
        SumAlgorithm algorithm = new SumAlgorithm(1, 2) {
            @Override
            protected void validateInput() throws InputDataValidationException {
                if (!valid[0]) {
                    throw new InputDataValidationException("not yet");
                }
            }
        };
        algorithm.run();
        // The first run fails validation; the second must report success and no exception, not the
        // earlier outcome.
        assertTrue(algorithm.wasInputDataValidationError());
        valid[0] = true;
        algorithm.run();
        assertTrue(algorithm.wasSuccessfull());
        assertNull(algorithm.getAlgorithmException());
    }

    @Test
    public void timeStatisticEstimatesTheRemainingTimeFromNow() throws Exception {
        // Two tasks in all; one of them is marked done after at least 200 ms.
        TimeStatistic statistic = new TimeStatistic(2);
        statistic.start();
        Thread.sleep(200);
        statistic.incDoneTasks();
        // half the work took at least 200 ms, so the other half is estimated at about as long
        Matcher m = Pattern.compile(" est\\. (-?\\d+)ms ").matcher(statistic.toString());
        assertTrue(statistic.toString(), m.find());
        assertTrue(statistic.toString(), Long.parseLong(m.group(1)) >= 150);
    }

    @Test(timeout = 120000)
    public void multitonGivesThreadsThatStartTogetherOneInstance() throws Exception {
        // the threads of a round call getInstance for the first time together; a lost race is rare, hence the rounds
        ExecutorService pool = Executors.newFixedThreadPool(3);
        try {
            for (int round = 0; round < 150000; round++) {
                // A new manager each round, so every round races on a key that has no instance
                // yet.
                MultitonManager<String, Object> manager = new MultitonManager<String, Object>() {
                    @Override
                    protected Object createInstance(String source) {
                        return new Object();
                    }
                };
                // The barrier releases the three tasks together, so their first getInstance calls
                // overlap.
                CyclicBarrier barrier = new CyclicBarrier(3);
                List<Future<Object>> got = new ArrayList<Future<Object>>();
                for (int i = 0; i < 3; i++) {
                    got.add(pool.submit(() -> {
                        barrier.await();
                        return manager.getInstance("key");
                    }));
                }
                // All three results and a later call must be the same non-null object; the message
                // names the round that broke this.
                Object first = got.get(0).get();
                assertTrue("round " + round, first != null && first == got.get(1).get() && first == got.get(2).get()
                        && first == manager.getInstance("key"));
            }
        } finally {
            // shutdownNow interrupts the tasks still waiting at a barrier when an assertion ends
            // the loop early.
            pool.shutdownNow();
        }
    }
}
