package biz.misara.math;

import java.util.Arrays;

/**
 * Every method throws NullPointerException for a null array.
 */
public class StatPackage
{
    /**
     * Percentify takes a data array argument and converts
     * every index into a percentage of the total sum.
     *
     * @param data <code>double[]</code>
     * @param minPercent <code>double</code>
     * @return double[]
     */
    public static double[] Percentify(double[] data, double minPercent)
    {
        double retValue[];

        if (data.length == 0) {
            System.err.println("Percentify() received an empty array! Returning empty array...");
            retValue = new double[0];
        } else {
            retValue = new double[data.length];

            // Example: {1, 3} with minPercent 30 gives 25% and 75%, so the result is {0, 75}.
            // Zeroed entries are not renormalised, and a zero sum such as {2, -2} gives all zeros.
            double sum = Sum(data);
            for (int i = 0; i < data.length; i++) {
                if (sum == 0)
                    retValue[i] = 0;
                else {
                    retValue[i] = (data[i] / sum) * 100;
                    if (retValue[i] < minPercent) // remove data less than minPercent
                        retValue[i] = 0;
                }
            }
        }
        return retValue;
    }


    /**
     * Sums up all the double values of the passed array into one return value.
     *
     * @param data <code>double[]</code>
     * @return double
     */
    public static double Sum(double[] data)
    {
        double sum = 0;
        if (data.length == 0)
            System.err.println("Sum() received an empty array! Returning 0...");
        else {
            for (int i = 0; i < data.length; i++) {
                sum += data[i];
            }
        }
        return sum;
    }

    /**
     * Traverses data[] and returns the min value.
     *
     * @param data <code>double[]</code>
     * @return double
     */
    public static double Min(double[] data)
    {
        double min = 0;
        if (data.length == 0)
            System.err.println("Min() received an empty array! Returning 0...");
        else if (data.length == 1) {
            min = data[0];
        } else {
            // If data[0] is NaN it is returned; a NaN elsewhere never passes the comparison.
            min = data[0];
            for (int i = 0; i < data.length; i++) {
                if (data[i] < min)
                    min = data[i];
            }
        }
        return min;
    }

    /**
     * Traverses data[] and returns the max value.
     *
     * @param data <code>double[]</code>
     * @return double
     */
    public static double Max(double[] data)
    {
        double max = 0;
        if (data.length == 0)
            System.err.println("Max() received an empty array! Returning 0...");
        else if (data.length == 1) {
            max = data[0];
        } else {
            // If data[0] is NaN it is returned; a NaN elsewhere never passes the comparison.
            max = data[0];

            for (int i = 0; i < data.length; i++) {
                if (data[i] > max)
                    max = data[i];
            }
        }
        return max;
    }


    /**
     * Uses a simple Mean call to get the average of the data set so that in
     * turn we can calculate the individual sample differences against the
     * mean to find the standard deviation.
     *
     * @param data <code>double[]</code>
     * @return double
     */
    public static double STDDev(double[] data)
    {
        double sum = 0;
        double mean = Mean(data);
        for (int i = 0; i < data.length; i++) {
            sum += Math.pow((data[i] - mean), 2);
        }
        // Sample deviation, dividing by n - 1. {2, 4, 6}: mean 4, squares sum to 8, 8 / 2 = 4,
        // result 2. One element gives 0 / 0, which is NaN.
        return Math.sqrt(sum / (data.length - 1));
    }

    /**
     * Takes a simple mean of the subject data set.
     *
     * @param data <code>double[]</code>
     * @return double
     */
    public static double Mean(double[] data)
    {
        double sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
        }
        // An empty array gives 0 / 0, which is NaN, with no message.
        return sum / data.length;
    }

    /**
     * Returns the center most value in the subject data set.
     * Sorts the passed array in place.
     *
     * @param data <code>double[]</code>
     * @return double
     */
    public static double Median(double[] data)
    {
        double retValue = 0;
        // Sorts the caller's array before the length check. {3, 1, 2, 4} becomes {1, 2, 3, 4}; n =
        // 5 / 2 - 1 = 1, m = 2, result (2 + 3) / 2 = 2.5.
        Arrays.sort(data);
        if (data.length == 0)
            System.err.println("Median() received an empty array! Returning 0...");
        else if (data.length == 1) {
            retValue = data[0];
        } else if (data.length % 2 != 0) // odd count, there is a center most value.
        {
            int n = (data.length + 1) / 2;
            n--;
            retValue = data[n];
        } else { // even count, average the two middle values.
            int n = (data.length + 1) / 2;
            n--;
            int m = n + 1;
            retValue = (data[n] + data[m]) / 2;
        }
        return retValue;
    }

    /**
     * This method takes a double[] and shoulderRatio and returns a new
     * double[] of the same size in which each inner point passes the given
     * share of its value to its left and right neighbours, smoothing out
     * large single-point spikes.
     * <p>
     *
     * The first and last points keep their own value and pass none of it on.
     * @param input double[]
     * @param shoulderRatio share of each inner value moved to each neighbour
     * @return double[] Same size as input []
     */
    public static double[] Shoulderify(double[] input, double shoulderRatio)
    {
        // Initialized to 0 by default
        double[] temp = new double[input.length];

        // Lengths 0 to 2 have no inner point, so the output equals the input; a ratio of 0 also
        // reproduces the input.
        for (int i = 0; i < input.length; i++) {
            if (i > 0 && i < input.length - 1) {
                temp[i - 1] = temp[i - 1] + (input[i] * shoulderRatio); // left
                temp[i + 1] = temp[i + 1] + (input[i] * shoulderRatio); // right
                temp[i] = temp[i] + (input[i] * (1 - 2 * shoulderRatio)); // mid
            } else {
                temp[i] = temp[i] + input[i];
            }
        }
        return temp;
    }

    public static void main(String[] args)
    {
        double data[] = new double[7];
        data[0] = 1792;
        data[1] = 1666;
        data[2] = 1362;
        data[3] = 1614;
        data[4] = 1460;
        data[5] = 1867;
        data[6] = 1439;

        System.out.println("Mean of " + Arrays.toString(data) + " is " + Mean(data));
        // Median sorts data in place, so every later line prints the array sorted.
        System.out.println("Median of " + Arrays.toString(data) + " is " + Median(data));
        System.out.println("Max of " + Arrays.toString(data) + " is " + Max(data));
        System.out.println("Min of " + Arrays.toString(data) + " is " + Min(data));
        System.out.println("STDDev of " + Arrays.toString(data) + " is " + STDDev(data));
    }
}
