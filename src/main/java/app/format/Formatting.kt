package app.format

import java.util.Locale

/**
 * 날짜 입력 시 자동으로 `/` 포맷 적용
 * 예: 19901012 → 19/90/1012 (부분 입력 지원)
 */
fun formatDate(text: String): String {
    val digits = text.replace(Regex("\\D"), "")
    // No slash until a third digit exists, so no trailing slash appears.
    if (digits.length < 3) return digits
    if (digits.length <= 4) return String.format(Locale.US, "%s/%s", digits.substring(0, 2), digits.substring(2))
    // Digits past the eighth are dropped, so 199010125 still gives 19/90/1012.
    if (digits.length > 8) return String.format(Locale.US, "%s/%s/%s", digits.substring(0, 2), digits.substring(2, 4), digits.substring(4, 8))
    return String.format(Locale.US, "%s/%s/%s", digits.substring(0, 2), digits.substring(2, 4), digits.substring(4))
}

/**
 * 우편번호 입력 시 자동으로 `-` 포맷 적용
 * 예: 123456789 → 12345-6789 (부분 입력 지원)
 */
fun formatZipCode(text: String): String {
    val digits = text.replace(Regex("\\D"), "")
    if (digits.length < 6) return digits
    if (digits.length <= 9) return String.format(Locale.US, "%s-%s", digits.substring(0, 5), digits.substring(5))
    // Digits past the ninth are dropped, keeping the 12345-6789 shape.
    return String.format(Locale.US, "%s-%s", digits.substring(0, 5), digits.substring(5, 9))
}
