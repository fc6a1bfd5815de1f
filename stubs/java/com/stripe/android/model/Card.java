// Stands in for the Stripe SDK's com.stripe.android.model.Card: the card given to the stand-in
// Stripe.createToken. Spaces and dashes in the number are dropped; a two-digit year means 20YY. The
// brand follows the number's first digit in the words the app's CreditCardAdapter tests: 3 "amex",
// 4 "visa", 5 "master", anything else "unknown".
package com.stripe.android.model;

public class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? "" : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear != null && expYear < 100 ? expYear + 2000 : expYear;
        this.cvc = cvc;
    }

    public String getBrand() {
        // Only the first digit is read, and the words are this stub's own. The SDK checks longer
        // prefixes and names brands such as "Visa".
        switch (number.isEmpty() ? ' ' : number.charAt(0)) {
            case '3':
                return "amex";
            case '4':
                return "visa";
            case '5':
                return "master";
            default:
                return "unknown";
        }
    }

    public String getLast4() {
        return number.length() >= 4 ? number.substring(number.length() - 4) : number;
    }

    /** Digits only, 12 to 19 of them, passing the Luhn check. */
    boolean validateNumber() {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** A month 1-12 of a year not before the given month of the given year. */
    boolean validateExpiry(int currentYear, int currentMonth) {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        return expYear > currentYear || (expYear == currentYear && expMonth >= currentMonth);
    }
}
