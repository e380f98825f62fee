package app.insurance

/**
 * Both values are kept as the given strings. The date is not parsed here.
 */
class PartnerAssociationData constructor(
    val partnerName: String,
    val enrollmentDate: String
) {
    /** The partner's name, as the landing page names it. */
    val healthPartner: String get() = partnerName
}
