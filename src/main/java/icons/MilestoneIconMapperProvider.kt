package icons

/**
 * Hands out the app's one MilestoneIconMapper.
 */
object MilestoneIconMapperProvider {
    @JvmStatic
    fun getInstance(): MilestoneIconMapper = MilestoneIconMapper.getInstance()

    @JvmStatic
    fun get(): MilestoneIconMapper = MilestoneIconMapper.getInstance()
}
