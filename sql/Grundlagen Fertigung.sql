-- Lernsituation "Grundlagen Fertigung": Stammdaten, Rohteile im Lager und geplante Aufträge.
-- Das Skript leert alle Tabellen und füllt sie neu.
DELETE FROM store;
DELETE FROM part;
DELETE FROM production_step;
DELETE FROM variant;
DELETE FROM product;
DELETE FROM customer;
TRUNCATE TABLE orders RESTART IDENTITY;

INSERT INTO product (id, name) VALUES (1, 'Flaschenöffner'), (2, 'Schlüsselanhänger'),
  (3, 'Untersetzer');

INSERT INTO variant (id, product_id, name) VALUES (1, 1, 'Standard'), (2, 1, 'mit Gravur'),
  (3, 2, 'rund'), (4, 2, 'eckig lackiert'), (5, 3, 'Kork');

INSERT INTO production_step (variant_id, step_no, description) VALUES
  (1, 1, 'Rohteil auslagern'), (1, 2, 'Fräsen'), (1, 3, 'Einlagern'),
  (2, 1, 'Rohteil auslagern'), (2, 2, 'Fräsen'), (2, 3, 'Gravieren'), (2, 4, 'Qualitätsprüfung'),
  (2, 5, 'Einlagern'),
  (3, 1, 'Rohteil auslagern'), (3, 2, 'Drehen'), (3, 3, 'Qualitätsprüfung'), (3, 4, 'Einlagern'),
  (4, 1, 'Rohteil auslagern'), (4, 2, 'Fräsen'), (4, 3, 'Lackieren'), (4, 4, 'Einlagern'),
  (5, 1, 'Rohteil auslagern'), (5, 2, 'Stanzen'), (5, 3, 'Einlagern');

INSERT INTO customer (id, name, contact) VALUES (1, 'Müller Maschinenbau GmbH', 'Herr Müller'),
  (2, 'Schmidt Werkzeuge AG', 'Frau Schmidt'), (3, 'Becker Handel KG', 'Herr Becker');

INSERT INTO part (rfid, color, state) VALUES (52, '#1e90ff', 'RAW'), (17, '#ffd700', 'RAW'),
  (23, '#dc143c', 'RAW'), (31, '#32cd32', 'RAW');

INSERT INTO store (place, rfid) VALUES (1, 52), (2, 17), (3, NULL), (4, 23), (5, 31), (6, NULL);

INSERT INTO orders (product_id, variant_id, customer_id, rfid, color, state) VALUES
  (1, 2, 1, 52, '#1e90ff', 'PLANED'),
  (2, 3, 2, 17, '#ffd700', 'PLANED'),
  (2, 4, 3, 23, '#dc143c', 'PLANED'),
  (3, 5, 1, 31, '#32cd32', 'PLANED');
