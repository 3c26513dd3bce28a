package org.ralsarix.util.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.ralsarix.util.SynchronizedMultitonManager;

public class AlgorithmTest {

    private static class SumAlgorithm extends Algorithm {
        private final int[] input;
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
        algorithm.addAlgorithmStepListener(evt -> steps.add(evt.getStepsLeft() + "/" + evt.getStepsTotal()));
        algorithm.start(false);
        assertTrue(algorithm.wasSuccessfull());
        assertEquals(6, algorithm.sum);
        assertEquals(List.of("2/3", "1/3", "0/3"), steps);

        SumAlgorithm empty = new SumAlgorithm();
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
                return source.isEmpty() ? null : source.toUpperCase();
            }

            @Override
            protected String createNullInstance() {
                return "none";
            }
        };
        assertNull(manager.getInstance(""));
        assertNull(manager.getInstance(""));
        assertEquals("A", manager.getInstance("a"));
        assertEquals("A", manager.getInstance("a"));
        assertEquals(List.of("", "a"), created);
    }
}
