package interfaces

/** The saved profiles, as the profile list sees the accounts. */
interface MultiUserRepository : UserRepository
