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

-- Performance logging: one row a request.
CREATE TABLE performance (
    log_time       TIMESTAMP NOT NULL,
    app_id         VARCHAR(1024),
    usecase_id     VARCHAR(1024),
    screen_id      VARCHAR(1024),
    link_id        VARCHAR(1024),
    shortcut_id    VARCHAR(1024),
    resource_id    VARCHAR(1024),
    servlet_id     VARCHAR(1024),
    image_id       VARCHAR(1024),
    total_time     BIGINT,
    front_end_time BIGINT,
    persona_time   BIGINT,
    external_time  BIGINT,
    sql_time       BIGINT,
    flex0_name     VARCHAR(1024),
    flex0_value    BIGINT,
    flex1_name     VARCHAR(1024),
    flex1_value    BIGINT,
    flex2_name     VARCHAR(1024),
    flex2_value    BIGINT,
    flex3_name     VARCHAR(1024),
    flex3_value    BIGINT,
    flex4_name     VARCHAR(1024),
    flex4_value    BIGINT,
    flex5_name     VARCHAR(1024),
    flex5_value    BIGINT
);
CREATE INDEX performance_log_time ON performance (log_time);

-- The locks of the timed jobs: a job runs only when it can take its row.
CREATE TABLE persona_jobs (
    JOB_NAME   VARCHAR(64) PRIMARY KEY,
    OWNER      VARCHAR(64),
    START_TIME TIMESTAMP
);
INSERT INTO persona_jobs (JOB_NAME) VALUES
    ('PERFORMANCE_PURGE'), ('SESSION_RECENT_ROLLUP'), ('SESSION_CURRENT_ROLLUP'), ('SESSION_PURGE'), ('LOCK_CLEANUP');

-- Session counting: logins, per-day totals, per-month totals.
CREATE TABLE sessions_recent (
    login_date DATE NOT NULL,
    APP_ID     VARCHAR(255),
    USER_ID    VARCHAR(255)
);

CREATE TABLE sessions_current (
    DAY     DATE NOT NULL,
    APP_ID  VARCHAR(255),
    USER_ID VARCHAR(255),
    TOTAL   NUMERIC NOT NULL,
    in_use  VARCHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE sessions_history (
    MONTH       DATE NOT NULL,
    APP_ID      VARCHAR(255) NOT NULL,
    sess_unique NUMERIC NOT NULL,
    sess_total  NUMERIC NOT NULL,
    PRIMARY KEY (MONTH, APP_ID)
);
