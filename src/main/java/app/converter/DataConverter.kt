package app.converter

/** The DI hands one to MovieSeriesRepository; the provider's answers need no conversion beyond DataMapper's. */
class DataConverter
