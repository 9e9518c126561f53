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

-- Auditing: registered applications, event texts, expected chain lengths and the events.
CREATE SEQUENCE audit_app_seq;

CREATE TABLE audit_app (
    id   NUMERIC PRIMARY KEY,
    guid VARCHAR(255) NOT NULL UNIQUE
);

CREATE TABLE audit_text (
    id   VARCHAR(255) PRIMARY KEY,
    app  NUMERIC NOT NULL,
    pid  NUMERIC,
    sid  NUMERIC,
    tid  NUMERIC,
    i18n VARCHAR(255),
    text VARCHAR(4000)
);

CREATE TABLE audit_expect (
    app   NUMERIC NOT NULL,
    pid   NUMERIC NOT NULL,
    sid   NUMERIC NOT NULL,
    count INTEGER NOT NULL,
    PRIMARY KEY (app, pid, sid)
);

CREATE SEQUENCE audit_assoc_seq;

CREATE TABLE audit_event (
    event_id       BIGSERIAL PRIMARY KEY,
    app            NUMERIC NOT NULL,
    text_id        VARCHAR(255) NOT NULL,
    pid            NUMERIC,
    sid            NUMERIC,
    tid            NUMERIC,
    event_from     VARCHAR(255),
    event_date     TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    event_assoc    NUMERIC,
    primary_user   NUMERIC,
    secondary_user NUMERIC,
    event_flex_0   VARCHAR(4000),
    event_flex_1   VARCHAR(4000),
    event_flex_2   VARCHAR(4000),
    event_flex_3   VARCHAR(4000),
    event_flex_4   VARCHAR(4000),
    event_flex_5   VARCHAR(4000),
    event_flex_6   VARCHAR(4000),
    event_flex_7   VARCHAR(4000),
    event_flex_8   VARCHAR(4000),
    event_flex_9   VARCHAR(4000)
);
CREATE INDEX audit_event_assoc ON audit_event (event_assoc);
