package vip.ddmao.soft.savemoney.core;

import org.ansj.domain.Term;
import org.ansj.splitWord.analysis.ToAnalysis;

import java.util.List;

/**
 * 分词，用于从记账说明中识别金额
 */
public class SMWords {

    /**
     * Quantifier recognition is off, so a number stays apart from its unit: "吃午饭10元" gives
     * 吃, 午饭, 10, 元. The first call loads the dictionaries and is slow.
     */
    public static List<Term> parseWords(String text) {
        return new ToAnalysis().setIsQuantifierRecognition(false).parseStr(text).getTerms();
    }

    /**
     * Only digits with an optional sign and decimals, e.g. "10", "25.5", "-10.50"; not "十".
     */
    public static boolean isNumber(String word) {
        return word != null && word.matches("-?\\d+(\\.\\d+)?");
    }
}
