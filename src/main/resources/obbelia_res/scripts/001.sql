-- Payments whose final status is still to be known or reported.
CREATE TABLE payments (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    message_id INTEGER,
    status INTEGER,
    service_id TEXT,
    app_key TEXT,
    request_id TEXT,
    nonce TEXT,
    product_name TEXT
);
