-- The services' database schema (PostgreSQL).

-- AAA: namespaces, users and their profiles.
CREATE TABLE auth_namespaces (
    ID                       BIGSERIAL PRIMARY KEY,
    NAME                     VARCHAR(255) NOT NULL UNIQUE,
    CASE_SENSITIVE_USERNAMES VARCHAR(1) NOT NULL DEFAULT 'Y',
    DESCRIPTION              VARCHAR(1024)
);

CREATE TABLE auth_users (
    USERID    BIGINT PRIMARY KEY,
    USERNAME  VARCHAR(255) NOT NULL,
    NAMESPACE BIGINT NOT NULL REFERENCES auth_namespaces (ID),
    PASSWORD  VARCHAR(255),
    USER_ROLE VARCHAR(255),
    UNIQUE (USERNAME, NAMESPACE)
);

CREATE TABLE auth_user_profile (
    ID        BIGINT NOT NULL,
    ATTRNAME  VARCHAR(255) NOT NULL,
    ATTRVALUE VARCHAR(4000),
    PRIMARY KEY (ID, ATTRNAME)
);
